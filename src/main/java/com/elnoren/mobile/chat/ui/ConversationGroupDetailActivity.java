/*
 * Shows a group's members in a checkable list and lets the user add members picked from contacts.
 * The member list arrives as the serializable "members" extra and is copied into members, which
 * the adapter shares by reference, so each change here is followed by notifyDataSetChanged.
 * MemberActionHandler owns the contact-picking request and routes check changes to a
 * GroupMemberSelectListener built on this activity. Picked results reach the handler only because
 * onActivityResult forwards them.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.MemberListView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group chat's details: its members (extra "members"), adding one and checking some.
 */
public class ConversationGroupDetailActivity extends Activity implements View.OnClickListener {

    private TitleBarView titleBar;
    MemberListView memberListView;
    private GroupMemberAdapter adapter;
    /**
     * Shared with GroupMemberAdapter, which reads this same list; adding here changes the rows
     * once the adapter is notified.
     */
    private final List<ContactPersonInfo> members = new ArrayList<>();
    /**
     * Uids of checked members. The adapter reads this set to set each row's check box, so it must
     * hold every checked uid and nothing else.
     */
    private final Set<String> checkedUids = new HashSet<>();
    private MemberActionHandler memberActionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_detail);
        // A missing extra leaves the list empty rather than null.
        List<ContactPersonInfo> list = (List<ContactPersonInfo>) getIntent().getSerializableExtra("members");
        if (list != null) {
            members.addAll(list);
        }
        // Must exist before the adapter, which is given this handler.
        memberActionHandler = new MemberActionHandler(this, new GroupMemberSelectListener(this));

        titleBar = (TitleBarView) findViewById(R.id.viewTitleBar);
        titleBar.ivLeftExit.setVisibility(View.VISIBLE);
        titleBar.tvLeftExit.setText(R.string.group_detail);
        titleBar.tvRight.setVisibility(View.VISIBLE);
        titleBar.tvRight.setText(R.string.add_member);
        titleBar.tvRight.setOnClickListener(this);
        titleBar.setOnClickListener(new MemberListScrollTopListener(this));

        memberListView = (MemberListView) findViewById(R.id.listView);
        adapter = new GroupMemberAdapter(this, members, checkedUids, memberActionHandler);
        memberListView.setAdapter(adapter);
        memberListView.setOnItemClickListener(new GroupMemberClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the right-hand title action is wired to this listener; the loading footer is shown
        // before the picker opens.
        if (v == titleBar.tvRight) {
            memberListView.showLoading();
            memberActionHandler.selectContact();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the handler ignores request codes other than its own.
        memberActionHandler.onActivityResult(requestCode, resultCode, data);
    }

    void showPersonInfo(String uid) {
        startActivity(new Intent(this, ContactsPersonActivity.class).putExtra("uid", uid));
    }

    void addMember(ContactPersonInfo info) {
        // Uids are compared with equals, so a contact already present is not added twice; with
        // three members and a repeated uid the list stays at three.
        for (ContactPersonInfo member : members) {
            if (member.getUid().equals(info.getUid())) {
                return;
            }
        }
        members.add(info);
        adapter.notifyDataSetChanged();
    }

    void setMemberChecked(String uid, boolean checked) {
        if (checked) {
            checkedUids.add(uid);
        } else {
            checkedUids.remove(uid);
        }
        // The redraw is needed so each row's check box matches the set again.
        adapter.notifyDataSetChanged();
    }
}
