/*
 * Shows a recommended group's name and reports taps on its join button to a JoinGroupListener,
 * passing the name as it is currently displayed.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A recommended group with its join button.
 */
public class RecommendGroupItemView extends LinearLayout implements View.OnClickListener {

    public interface JoinGroupListener {
        void onJoinGroup(String groupName);
    }

    private TextView tvName;
    private JoinGroupListener joinGroupListener;

    public RecommendGroupItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_recommend_group, this);
        tvName = (TextView) findViewById(R.id.tvName);
        // Only the join button is clickable, not the whole row.
        findViewById(R.id.btnJoin).setOnClickListener(this);
    }

    public void setGroupName(String name) {
        tvName.setText(name);
    }

    public void setJoinGroupListener(JoinGroupListener listener) {
        this.joinGroupListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (joinGroupListener != null) {
            // The name is read back from the text view, so it is whatever setGroupName set last;
            // with no listener, the tap is ignored.
            joinGroupListener.onJoinGroup(tvName.getText().toString());
        }
    }
}
