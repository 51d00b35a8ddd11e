package com.elnoren.mobile.note.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.bean.VoiceToTextResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UiUtils;

class VoiceToTextActivity$1 extends TaskCallback {

    final /* synthetic */ VoiceToTextActivity this$0;
    VoiceToTextActivity$1(VoiceToTextActivity this$0) {
        this.this$0 = this$0;
    }

    public void onPostExecute(Object result) {
        // Skip all view updates once the activity is finishing.
        if (!UiUtils.isActivityFinishing(this.this$0)) {
            this.this$0.loadingView.setVisibility(View.GONE);
            TData<VoiceToTextResult> td = (TData<VoiceToTextResult>) result;
            String errorMsgStr;
            // A result of 1 carries the recognized text. Anything else shows the returned message,
            // or a default when it is empty, and closes the screen.
            if(td.getResult() == 1){
                this.this$0.resultTextView.setText(td.getData().getResult());
            }else {
                errorMsgStr = td.getErrorMsg();
                errorMsgStr = TextUtils.isEmpty(errorMsgStr) ? "操作失败" : errorMsgStr;
                ToastUtils.showToast(this.this$0, errorMsgStr);
                this.this$0.finish();
            }
        }
    }
}
