package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnoren.study.account.model.Account;

/**
 * Shows a user's flower counts; bindData answers how many it shows.
 */
public class StatisUserDataView extends LinearLayout {

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int bindData(UserFlowerData data, Account account) {
        return data == null ? 0 : getChildCount();
    }
}
