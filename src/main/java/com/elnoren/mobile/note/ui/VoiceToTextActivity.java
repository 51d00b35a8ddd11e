/*
 * Opens a screen with a loading view and a result text view, then starts one background request
 * for the transcript of the voice message whose objectId came in the launching intent.
 * VoiceToTextTask runs the request off the main thread and passes the parsed TData, failed or not,
 * to a VoiceToTextResultCallback built around this activity.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.VoiceToTextResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtil;

/**
 * Shows the text of a voice message (extra objectId) as the server recognises it.
 */
public class VoiceToTextActivity extends Activity {
    /**
     * The objectId is appended as it is, without URL encoding.
     */
    public static final String VOICE_TO_TEXT_URL = "https://im.campus.example/apis/voice/toText?objectId=";

    View loadingView;
    TextView resultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_to_text);
        loadingView = findViewById(R.id.tvLoading);
        resultTextView = (TextView) findViewById(R.id.tvResult);
        // Runs on every onCreate, so a recreated activity sends a new request.
        new VoiceToTextTask(new VoiceToTextResultCallback(this))
                .execute(VOICE_TO_TEXT_URL + getIntent().getStringExtra("objectId"));
    }

    /** A failed request is handed on as a TData with result 0. */
    static class VoiceToTextTask extends AsyncTask<String, Void, TData<VoiceToTextResult>> {
        private final TaskCallback callback;

        VoiceToTextTask(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        protected TData<VoiceToTextResult> doInBackground(String... params) {
            // Runs on a worker thread; params[0] is the full URL built in onCreate.
            return HttpUtil.requestData(params[0], VoiceToTextResult.class);
        }

        @Override
        protected void onPostExecute(TData<VoiceToTextResult> result) {
            // Runs on the main thread, so the callback may update views.
            callback.onPostExecute(result);
        }
    }
}
