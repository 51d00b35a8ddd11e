/*
 * Reads a group number typed on the app's keypad and starts the face-to-face group request for it.
 * Keypad events go to a FaceGroupKeyboardListener given this activity. onNumberEntered passes the
 * field's current text as it stands.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.NumberInputView;
import com.elnoren.mobile.notify.widget.KeyboardView;

/**
 * Face-to-face group: people nearby type the same number on the keypad to join one group.
 */
public class FaceToFaceCreateGroupActivity extends Activity {

    NumberInputView numberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_create_group);
        numberInput = (NumberInputView) findViewById(R.id.numberInput);
        ((KeyboardView) findViewById(R.id.keyboardView)).setKeyboardListener(new FaceGroupKeyboardListener(this));
    }

    void onNumberEntered() {
        // The text is sent at whatever length it has; this method does not check the digit count.
        new CreateFaceGroupTask(this).execute(numberInput.getContent());
    }
}
