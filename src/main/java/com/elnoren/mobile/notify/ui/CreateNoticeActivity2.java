package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.PicSelector;
import com.elnoren.mobile.notify.NoticeInfo;

import java.io.File;

/**
 * Composes a notice or a reply. Extras: mode, focusMode, needFocus, maxPicCount, editNotice,
 * sourceNotice.
 */
public class CreateNoticeActivity2 extends Activity implements View.OnClickListener {

    static class InputHolder {
        EditText editText;
    }

    static int selectedPicCount;
    Context context;
    NoticeInfo editNotice;
    NoticeInfo sourceNotice;
    boolean needFocus;
    int focusMode;
    int mode;
    int maxPicCount;
    EditText etReplyMessage;
    InputHolder inputHolder = new InputHolder();
    PicSelector picSelector;
    private LinearLayout llPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice2);
        context = this;
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);
        focusMode = intent.getIntExtra("focusMode", 0);
        needFocus = intent.getBooleanExtra("needFocus", true);
        maxPicCount = intent.getIntExtra("maxPicCount", 9);
        editNotice = intent.getParcelableExtra("editNotice");
        sourceNotice = intent.getParcelableExtra("sourceNotice");
        selectedPicCount = 0;
        etReplyMessage = (EditText) findViewById(R.id.etReplyMessage);
        inputHolder.editText = (EditText) findViewById(R.id.etContent);
        llPics = (LinearLayout) findViewById(R.id.llPics);
        picSelector = new PicSelector(this);
        picSelector.setPicSelectListener(new CreateNoticeActivity2$12(this));
        findViewById(R.id.btnAddPic).setOnClickListener(this);
        etReplyMessage.post(new CreateNoticeActivity2$1(this));
    }

    @Override
    public void onClick(View v) {
        picSelector.selectPic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        picSelector.onActivityResult(requestCode, resultCode, data);
    }

    void addPicture(String path) {
        ImageView iv = new ImageView(this);
        iv.setImageURI(Uri.fromFile(new File(path)));
        llPics.addView(iv);
        selectedPicCount++;
    }
}
