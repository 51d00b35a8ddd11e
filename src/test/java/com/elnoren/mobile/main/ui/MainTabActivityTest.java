package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void opensTheTabNamedInArgs() {
        MainTabActivity home = Robolectric.setupActivity(MainTabActivity.class);
        assertEquals("tabHome", ((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        Bundle args = new Bundle();
        args.putString("setCurrentTabTag", "tabMine");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("args", args);
        MainTabActivity mine = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        assertEquals("tabMine", ((android.widget.TabHost) mine.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
