/*
 * Opens ShowNoteActivity from page JSON that gives a note's uid and noteCid, optionally in edit
 * mode.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.webapp.JsProtocolName;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

@JsProtocolName(name = "CLIENT_OPEN_NOTE_DETAIL")
public class NoteDetailProtocol extends JsProtocolBase {

    public NoteDetailProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String json) {
        openNoteDetail(json);
    }

    private void openNoteDetail(String json) {
        // Empty input opens nothing.
        if (StringUtils.isEmpty(json))
            return;

        Intent intent;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys become empty strings and are still passed on as the uId and noteId
            // extras.
            String uid = jsonObject.optString("uid");
            String noteCid = jsonObject.optString("noteCid");
            Activity activity = getActivity();
            intent = new Intent(activity, ShowNoteActivity.class);
            intent.putExtra("uId", uid);
            intent.putExtra("noteId", noteCid);
            // Only openReply equal to 1 sets edit to true; an absent key or any other value gives
            // false.
            if (jsonObject.optInt("openReply") == 1) {
                intent.putExtra("edit", true);
            } else {
                intent.putExtra("edit", false);
            }
            getActivity().startActivity(intent);
        } catch (Exception e) {
            // Malformed JSON or a failed launch is logged, and nothing opens.
            e.printStackTrace();
        }
    }
}
