package com.elnoren.mobile.group.branch;

import android.support.v4.app.Fragment;

/**
 * The group market.
 */
public class GroupMarketFragment extends Fragment {
}
