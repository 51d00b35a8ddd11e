/*
 * Handles the finished voice-to-text task. It shows the recognized text when the result code is 1;
 * otherwise it shows an error toast and closes the activity.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.bean.VoiceToTextResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UiUtils;

class VoiceToTextResultCallback extends TaskCallback {

    final VoiceToTextActivity activity;
    VoiceToTextResultCallback(VoiceToTextActivity activity) {
        this.activity = activity;
    }

    public void onPostExecute(Object result) {
        // Views are touched only while the activity is not finishing.
        if (!UiUtils.isActivityFinishing(activity)) {
            activity.loadingView.setVisibility(View.GONE);
            TData<VoiceToTextResult> td = (TData<VoiceToTextResult>) result;
            String errorMsgStr;
            if(td.getResult() == 1){
                activity.resultTextView.setText(td.getData().getResult());
            }else {
                errorMsgStr = td.getErrorMsg();
                // An empty or null server message is replaced by a default failure text before the
                // toast.
                errorMsgStr = TextUtils.isEmpty(errorMsgStr) ? "操作失败" : errorMsgStr;
                ToastUtils.showToast(activity, errorMsgStr);
                activity.finish();
            }
        }
    }
}
