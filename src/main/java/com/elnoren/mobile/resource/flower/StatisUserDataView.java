/*
 * Shows a flower total as a single text line built from the flower_count string. bindData clears
 * the old children first, so repeated binds replace the line rather than stacking new ones, and it
 * returns the total it displayed.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;

/**
 * Shows a user's flower counts; bindData answers how many it shows.
 */
public class StatisUserDataView extends LinearLayout {
    private int starNum;

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int bindData(UserFlowerData data, Account account) {
        // Null data is shown and returned as 0.
        int total = data == null ? 0 : data.getTotal();
        removeAllViews();
        TextView countView = new TextView(getContext());
        countView.setText(getContext().getString(R.string.flower_count, total));
        addView(countView);
        return total;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void resetData() {
        removeAllViews();
    }
}
