package com.elnoren.mobile.resource;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.elnoren.mobile.R;

/**
 * Names a folder of the user's resources: the name is at most 16 characters.
 */
public class ResourceFolderEditorActivity extends Activity {
    EditText folderNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_folder_editor);
        folderNameView = (EditText) findViewById(R.id.et_folder_name);
        folderNameView.setFilters(new InputFilter[]{new ResourceFolderEditorActivity$1(this, 16)});
    }
}
