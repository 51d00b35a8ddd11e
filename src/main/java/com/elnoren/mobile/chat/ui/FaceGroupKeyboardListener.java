/*
 * Feeds keypad input from a keyboard view into the activity's number input. A key whose append
 * returns true triggers onNumberEntered, and delete removes the last character.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.notify.widget.KeyboardView.KeyboardListener;

class FaceGroupKeyboardListener implements KeyboardListener {
    final FaceToFaceCreateGroupActivity activity;

    FaceGroupKeyboardListener(FaceToFaceCreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyInput(String key) {
        // 输入完整后继续处理
        if (activity.numberInput.append(key)) {
            activity.onNumberEntered();
        }
    }

    @Override
    public void onDelete() {
        activity.numberInput.deleteLast();
    }
}
