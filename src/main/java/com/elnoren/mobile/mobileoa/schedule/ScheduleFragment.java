/*
 * Lists the current account's schedules from ScheduleDao in a ListView, reloading the whole list
 * on every resume and after every tick. Rows with flag 1 show only their title as a section
 * heading; other rows show a checkbox that mirrors donestate. A tick writes the new done state
 * through the DAO and then reloads, so the list's order is always the one the DAO returns.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's schedule: each label's schedules under its name, then those without a label, then
 * the done ones. Ticking a schedule marks it done, unticking marks it to do again.
 */
public class ScheduleFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced as a whole by each load; the adapter reads this field on every call, so reassigning
     * it and then calling notifyDataSetChanged is enough.
     */
    private List<ScheduleInfo> schedules = new ArrayList<>();
    /**
     * Created with the fragment, before any view exists, and bound to the ListView in
     * onCreateView.
     */
    private ScheduleAdapter adapter = new ScheduleAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        ((ListView) view.findViewById(R.id.lvSchedules)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also picks up changes made on other screens while this one was
        // hidden.
        loadSchedules();
    }

    private void loadSchedules() {
        // There must be a current account; the DAO is called on the main thread.
        schedules = ScheduleDao.getInstance(getActivity())
                .getScheduleList(AccountManager.peekInstance().getCurrentAccount().getUid());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ScheduleInfo info = (ScheduleInfo) v.getTag();
        // CompoundButton toggles before click listeners run, so isChecked already holds the new
        // state: ticking writes 1 and unticking writes 0.
        ScheduleDao.getInstance(getActivity()).updateDoneState(info, ((CheckBox) v).isChecked() ? 1 : 0);
        // Reloading the whole list, instead of changing one row, lets the entry move to wherever
        // the DAO now places it.
        loadSchedules();
    }

    private class ScheduleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return schedules.size();
        }

        @Override
        public Object getItem(int position) {
            return schedules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its earlier visibility, text and check state, so all of these
            // are set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
            }
            ScheduleInfo info = schedules.get(position);
            // Header rows (flag 1) carry only the section's name.
            boolean header = info.getFlag() == 1;
            TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            CheckBox cbDone = (CheckBox) convertView.findViewById(R.id.cbDone);
            tvLabel.setVisibility(header ? View.VISIBLE : View.GONE);
            cbDone.setVisibility(header ? View.GONE : View.VISIBLE);
            tvLabel.setText(info.getTitle());
            cbDone.setText(info.getTitle());
            cbDone.setChecked(info.getDonestate() == 1);
            // The tag carries the entry to onClick, and the fragment itself is the listener, set
            // again on each bind.
            cbDone.setTag(info);
            cbDone.setOnClickListener(ScheduleFragment.this);
            return convertView;
        }
    }
}
