/*
 * Lets the user rename one of their folders. onCreate looks the folder up and prefills its current
 * name. On save, a new Resource is built that carries only the folder's cataid, key and JSON
 * content with the new name, and that Resource goes to the manager. RenameCallback writes the
 * change to the local database only after the server accepts it.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.db.ResourceDao2;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtil;

/**
 * Names a folder of the user's resources (the folder of "my resources" whose key is the "key"
 * extra): the name is at most 16 characters, and is saved with ResourceManager.renameResource.
 */
public class ResourceFolderEditorActivity extends Activity implements View.OnClickListener {
    EditText folderNameView;
    private Resource folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_folder_editor);
        folderNameView = (EditText) findViewById(R.id.et_folder_name);
        // The length limit is enforced while typing, so the saved name never has to be cut down
        // afterwards.
        folderNameView.setFilters(new InputFilter[]{new FolderNameLengthFilter(this, 16)});
        // The folder is found under its catalogue id and the intent's key. If nothing matches, the
        // field stays empty.
        folder = ResourceManager.getInstance().findResource("100000017", getIntent().getStringExtra("key"));
        if (folder != null) {
            folderNameView.setText(ResourceConverter.toFolderInfo(folder).getFolderName());
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FolderInfo info = ResourceConverter.toFolderInfo(folder);
        info.setFolderName(folderNameView.getText().toString().trim());
        // A fresh Resource is sent so that the request carries only the id fields and the new
        // content. The loaded folder is left unchanged until the server confirms.
        Resource renamed = new Resource();
        renamed.setCataid(folder.getCataid());
        renamed.setKey(folder.getKey());
        renamed.setContent(GsonHolder.getGson().toJson(info));
        ResourceManager.getInstance().renameResource(this, folder.getParent(), renamed, new RenameCallback());
    }

    /** The server's answer is shown; a renamed folder is stored and the lists showing it follow. */
    private class RenameCallback implements ResourceManager.OperationCallback {
        @Override
        public void onStart(Resource resource) {
        }

        @Override
        public void onFinish(Resource resource, Result result) {
            ToastUtil.showToast(ResourceFolderEditorActivity.this, result.getMessage());
            // Only status 1 counts as success. On any other status the screen stays open with the
            // message shown, so the user can try again.
            if (result.getStatus() == 1) {
                // The content comes from the callback's resource. The row is written through
                // folder, whose owner, cataid and key were loaded earlier, because update matches
                // on those three columns and changes only content.
                folder.setContent(resource.getContent());
                ResourceDao2.getInstance(ResourceFolderEditorActivity.this).update(folder);
                ResourceManager.getInstance().notifyResourceUpdated(folder);
                finish();
            }
        }
    }
}
