/*
 * On click, creates a group through the static FaceToFaceCreateGroupNewActivity.createGroup. It
 * passes the activity and the input view's current content as is, between the instrumentation
 * enter and exit calls.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FaceGroupOkClickListener implements View.OnClickListener {
    final FaceToFaceCreateGroupNewActivity activity;

    FaceGroupOkClickListener(FaceToFaceCreateGroupNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        FaceToFaceCreateGroupNewActivity.createGroup(activity, activity.inputView.getContent());
        NBSActionInstrumentation.onClickEventExit();
    }
}
