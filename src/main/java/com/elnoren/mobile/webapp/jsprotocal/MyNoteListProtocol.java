/*
 * Starts MyNoteListActivity with an empty extras bundle when page script sends
 * CLIENT_OPEN_MY_NOTE_LIST.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.note.ui.MyNoteListActivity;
import com.elnoren.mobile.webapp.JsProtocolName;
import com.fanzhou.ui.WebClient;

@JsProtocolName(name = "CLIENT_OPEN_MY_NOTE_LIST")
public class MyNoteListProtocol extends JsProtocolBase {

    public MyNoteListProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String json) {
        openMyNoteList(json);
    }

    private void openMyNoteList(String json) {
        Intent intent = new Intent(activity, MyNoteListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
