/*
 * A variant of the face-to-face screen where the number field takes input and a confirm button,
 * handled by FaceGroupOkClickListener, sends it. The request itself goes through the same
 * CreateFaceGroupTask.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.NumberInputView;

/**
 * Face-to-face group, typed on the system keyboard and sent with a button.
 */
public class FaceToFaceCreateGroupNewActivity extends Activity {

    NumberInputView inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_create_group_new);
        inputView = (NumberInputView) findViewById(R.id.inputView);
        findViewById(R.id.btnOk).setOnClickListener(new FaceGroupOkClickListener(this));
    }

    /**
     * Static with the activity passed in, so a listener holding the activity can start the task.
     */
    static void createGroup(FaceToFaceCreateGroupNewActivity activity, String number) {
        new CreateFaceGroupTask(activity).execute(number);
    }
}
