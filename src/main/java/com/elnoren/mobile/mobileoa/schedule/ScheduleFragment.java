package com.elnoren.mobile.mobileoa.schedule;

import android.support.v4.app.Fragment;

/**
 * The user's schedule.
 */
public class ScheduleFragment extends Fragment {
}
