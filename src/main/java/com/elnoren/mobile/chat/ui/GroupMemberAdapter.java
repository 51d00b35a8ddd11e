/*
 * Builds member rows with a name and a check box, over the activity's shared member list. Check
 * states come from a shared set of uids rather than from the views, so recycled rows stay correct.
 * A user's tap is passed to MemberActionHandler.setChecked with the row's member.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;
import java.util.Set;

/**
 * Rows of a group's members, each with a check box.
 */
class GroupMemberAdapter extends ArrayAdapter<ContactPersonInfo> implements CompoundButton.OnCheckedChangeListener {

    private final Set<String> checkedUids;
    private final MemberActionHandler handler;

    GroupMemberAdapter(Context context, List<ContactPersonInfo> members, Set<String> checkedUids, MemberActionHandler handler) {
        // Resource 0 is never used, because getView inflates its own layout.
        super(context, 0, members);
        this.checkedUids = checkedUids;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_member, parent, false);
        }
        ContactPersonInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(info.getName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
        // Cleared first so that setting a recycled box's state does not fire a callback for the
        // member the view showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedUids.contains(info.getUid()));
        // The tag tells onCheckedChanged which member the box now belongs to.
        checkBox.setTag(info);
        checkBox.setOnCheckedChangeListener(this);
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        handler.setChecked((ContactPersonInfo) buttonView.getTag(), isChecked);
    }
}
