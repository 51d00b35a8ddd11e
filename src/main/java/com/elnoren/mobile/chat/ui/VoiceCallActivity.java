/*
 * Shows a voice call with the other side's name and wires two buttons. Answer is visible only when
 * the "isComingCall" extra is true; pressing it answers through EmCallManager, puts audio into
 * communication mode and hides itself. Any other click is hang-up, which ends the call, restores
 * normal audio mode and closes the screen.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.hyphenate.chat.EmCallManager;
import com.hyphenate.chat.adapter.EMACallSession;

/**
 * The voice call screen; extras "username" (the other side) and "isComingCall". An incoming call
 * is answered here; hanging up ends the call and closes the screen.
 */
public class VoiceCallActivity extends Activity implements View.OnClickListener {

    private TextView tvCallState;
    private View btnAnswer;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        ((TextView) findViewById(R.id.tvNick)).setText(getIntent().getStringExtra("username"));
        tvCallState = (TextView) findViewById(R.id.tvCallState);
        btnAnswer = findViewById(R.id.btnAnswer);
        // The extra defaults to false, so an intent without it gives an outgoing call with no
        // answer button.
        btnAnswer.setVisibility(getIntent().getBooleanExtra("isComingCall", false) ? View.VISIBLE : View.GONE);
        btnAnswer.setOnClickListener(this);
        findViewById(R.id.btnHangup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnAnswer) {
            EmCallManager.answerCall();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            tvCallState.setText(R.string.call_in_progress);
            btnAnswer.setVisibility(View.GONE);
        } else {
            EmCallManager.endCall(EMACallSession.EndReason.HANGUP);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            finish();
        }
    }
}
