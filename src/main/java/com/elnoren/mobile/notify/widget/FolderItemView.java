/*
 * A folder row. setFolder stores the folder, writes its label and hides the operate button in
 * choice mode. A tap on that button passes the stored folder to the listener, which
 * NoticeListActivity answers by opening the folder.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.bean.Folders;

/**
 * A folder row of the notice list: checkbox in choice mode, "name(count)" and an operate button.
 */
public class FolderItemView extends LinearLayout implements View.OnClickListener {

    public interface FolderItemListener {
        void onFolderOperate(Folders folder);
    }

    /**
     * Public so that the owner can set its checked state and visibility directly; this class never
     * changes it.
     */
    public CheckBox checkBox;
    private TextView tvName;
    private View btnOperate;
    private Folders folder;
    private FolderItemListener folderItemListener;

    public FolderItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_notice_folder, this);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        tvName = (TextView) findViewById(R.id.tvName);
        btnOperate = findViewById(R.id.btnOperate);
        btnOperate.setOnClickListener(this);
    }

    /** The operate button is hidden in choice mode. */
    public void setFolder(Folders folder, boolean choiceModel) {
        this.folder = folder;
        // A folder named Work holding 3 items shows as Work(3).
        tvName.setText(folder.getName() + "(" + folder.getCount() + ")");
        btnOperate.setVisibility(choiceModel ? View.GONE : View.VISIBLE);
    }

    public void setNoticeFolderItemListener(FolderItemListener listener) {
        this.folderItemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (folderItemListener != null) {
            folderItemListener.onFolderOperate(folder);
        }
    }
}
