/*
 * Handles an incoming-call broadcast when calling is enabled. A voice call is rejected with the
 * BUSY reason if the device is already in a call; otherwise the voice-call screen opens as the
 * incoming side, with the caller taken from the "from" extra. A "video" call is not handled here
 * and only reaches the log line.
 */
package com.elnoren.mobile.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.manager.CallSessionManager;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;
import com.elnoren.mobile.util.CallUtils;
import com.hyphenate.chat.EmCallManager;
import com.hyphenate.chat.adapter.EMACallSession;
import com.hyphenate.util.EMLog;

public class CallReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    //未开启通话功能时不处理接收到的消息
    if(!CallSessionManager.getInstance().isCallEnabled()){
      return;
    }

    String from = intent.getStringExtra("from");
    String type = intent.getStringExtra("type");

    if ("video".equals(type)) {
      //视频通话不在此处理
    } else {
      // The busy check comes before any screen is opened, so a second caller is ended and the
      // method returns without logging.
      if(CallUtils.isInCall(context)) {
        EmCallManager.endCall(EMACallSession.EndReason.BUSY);
        return;
      } else {
        context.startActivity(new Intent(context, VoiceCallActivity.class).
                putExtra("username", from).
                putExtra("isComingCall", true).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
    }
    EMLog.d("CallReceiver", "app received a incoming call");
  }
}
