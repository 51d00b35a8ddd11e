/*
 * Shows the search layout, keeps its text field in searchInput and gives the cancel button a
 * ShareDynamicSearchCancelListener built with this activity.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.R;

/**
 * Search of the dynamic feed; cancel closes it.
 */
public class ShareDynamicSearchActivity extends Activity {
    EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dynamic_search);
        searchInput = (EditText) findViewById(R.id.etSearch);
        findViewById(R.id.btnCancel).setOnClickListener(new ShareDynamicSearchCancelListener(this));
    }

    /**
     * Package-private so that classes in this package can finish the activity.
     */
    void close() {
        finish();
    }
}
