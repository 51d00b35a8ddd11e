package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.notify.widget.KeyboardView.KeyboardListener;

class FaceGroupKeyboardListener implements KeyboardListener {
    final FaceToFaceCreateGroupActivity this$0;

    FaceGroupKeyboardListener(FaceToFaceCreateGroupActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onKeyInput(String key) {
        // 输入完整后继续处理
        if (this.this$0.numberInput.append(key)) {
            this.this$0.onNumberEntered();
        }
    }

    @Override
    public void onDelete() {
        this.this$0.numberInput.deleteLast();
    }
}
