/*
 * Lets the user drag conversations into a new order and save it as the top sort order. The list
 * arrives in the arguments under "listSortConversation" and is read in onAttach. Views are bound
 * in onCreateView, and the adapter, drop listener and title bar are wired in onActivityCreated,
 * which is why that lifecycle order matters. Each drop reorders the list in place, and the right
 * title-bar button saves that list through the conversation manager and finishes the host
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.mobeta.android.dslv.DragSortListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ConversationTopSortFragment extends BaseFragment implements View.OnClickListener, DragSortListView.DropListener {

    private TitleBarView titleBar;
    private DragSortListView listView;
    /**
     * drop() reorders this list and saveSortAndClose() saves it, so the saved order reflects every
     * drop made before the tap.
     */
    protected List<ConversationInfo> conversations;
    protected ConversationSortAdapter adapter;
    private ConversationManager conversationManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Arguments must be set before attach, because the bundle is used without a null check.
        conversations = bundle.getParcelableArrayList("listSortConversation");
        conversationManager = ConversationManager.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_top_sort, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        titleBar = (TitleBarView) ViewUtils.findView(view, R.id.viewTitleBar);
        listView = (DragSortListView) ViewUtils.findView(view, R.id.listView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ConversationSortListAdapter(getActivity(), conversations);
        // The header is added only when dragging is enabled, and before setAdapter, which older
        // ListView versions require.
        if (listView.isDragEnabled()) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_editor_top_group_header, null);
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(adapter);

        titleBar.ivLeftExit.setVisibility(View.VISIBLE);
        titleBar.tvLeftExit.setText(R.string.sort_resource);

        listView.setDropListener(this);

        titleBar.tvRight.setVisibility(View.VISIBLE);
        titleBar.tvRight.setText(R.string.ok);
        titleBar.tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == titleBar.tvRight) {
            saveSortAndClose();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void saveSortAndClose() {
        conversationManager.saveTopSortOrder(conversations);
        getActivity().finish();
    }

    @Override
    public void drop(int from, int to) {
        // Remove-then-insert moves one entry. With [A,B,C,D], from=0 and to=2: removing A gives
        // [B,C,D], and inserting it at index 2 gives [B,C,A,D].
        ConversationInfo conversationInfo = conversations.remove(from);
        conversations.add(to, conversationInfo);
        adapter.notifyDataSetChanged();
    }
}
