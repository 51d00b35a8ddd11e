/*
 * Lists the resources of one folder, the root of ResourceManager's shared tree by default, and
 * lets the user open, rename, move, delete or recycle them. onActivityCreated registers three
 * kinds of listener with the manager and starts a load; every sync, load or change callback
 * redraws the whole list through showResources, and onDestroyView removes the same listeners.
 * Subclasses can show another title, folder or load by overriding getTitle, getFolder and
 * loadResources.
 */
package com.elnoren.mobile.resource;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.ui.ResourceActionHandler;
import com.elnoren.mobile.R;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * The user's own resources: the tree ResourceManager keeps, loaded from the local store and then
 * from the server. A tap opens the resource (folders open here); a long press renames a folder,
 * moves, deletes or recycles it.
 */
public class MyResourceFragment extends Fragment implements ResourceActionHandler, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ResourceManager.ResourceChangeListener {
    /**
     * Cataid of folder resources, tested when naming a row, building the long-press menu and
     * choosing a move target.
     */
    private static final String FOLDER = "100000017";

    /**
     * The manager is a singleton shared with other screens, so its tree and listener lists outlive
     * this fragment.
     */
    protected final ResourceManager manager = ResourceManager.getInstance();
    private final ResourceOpener opener = new ResourceOpener();
    private ArrayAdapter<Resource> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_resource, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getTitle());
        // ArrayAdapter would show each Resource's toString; getView swaps in getName. The cast
        // holds because simple_list_item_1 is a single TextView.
        adapter = new ArrayAdapter<Resource>(inflater.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getName(getItem(position)));
                return row;
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.lvResource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        opener.setActionHandler(this);
        // Listeners go in before loadResources, so the first refresh after the load already
        // reaches this fragment.
        manager.addSyncListener(syncCallback);
        manager.addLoadListener(loadCallback);
        manager.addChangeListener(this);
        loadResources();
    }

    @Override
    public void onDestroyView() {
        // Removed together with the view they redraw; the singleton would otherwise keep calling
        // into this fragment after its list is gone.
        manager.removeSyncListener(syncCallback);
        manager.removeLoadListener(loadCallback);
        manager.removeChangeListener(this);
        super.onDestroyView();
    }

    protected String getTitle() {
        return getString(R.string.note_root);
    }

    /** The folder whose items are listed. */
    protected Resource getFolder() {
        return manager.getRootResource();
    }

    /** The local tree first; its refresh then fetches the server's. */
    protected void loadResources() {
        manager.reloadLocalResources(getActivity(), true);
    }

    protected void showResources() {
        Resource folder = getFolder();
        // Clearing first means a missing folder, or a folder with no sub-resource list, shows as
        // empty rather than as stale rows.
        adapter.clear();
        if (folder != null && folder.getSubResource() != null) {
            adapter.addAll(folder.getSubResource());
        }
    }

    /**
     * Folders are named by their FolderInfo; other resources by the content's "name", then
     * "title", then cataName, and content that fails to parse, null included, falls back to
     * cataName. For example {"title":"Maths"} gives "Maths".
     */
    static String getName(Resource resource) {
        if (FOLDER.equals(resource.getCataid())) {
            return ResourceConverter.toFolderInfo(resource).getFolderName();
        }
        try {
            JSONObject content = new JSONObject(resource.getContent());
            return content.optString("name", content.optString("title", resource.getCataName()));
        } catch (Exception e) {
            return resource.getCataName();
        }
    }

    @Override
    public void openFragment(Fragment fragment) {
        // getId is the container this fragment sits in, so the new fragment takes its place, and
        // the back stack entry lets Back return here.
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        opener.openWithLogin(getActivity(), this, adapter.getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Resource resource = adapter.getItem(position);
        final List<String> actions = new ArrayList<String>();
        // The rename entry exists only for folders, so the same index means different actions for
        // folders and others; the click is therefore matched by label, not by position.
        if (FOLDER.equals(resource.getCataid())) {
            actions.add("重命名");
        }
        actions.add("移动到");
        actions.add("删除");
        actions.add("移到回收站");
        new AlertDialog.Builder(getActivity()).setItems(actions.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String action = actions.get(which);
                if ("重命名".equals(action)) {
                    // The folder editor finds the resource by its key, passed under "key".
                    Intent intent = new Intent(getActivity(), ResourceFolderEditorActivity.class);
                    intent.putExtra("key", resource.getKey());
                    startActivity(intent);
                } else if ("移动到".equals(action)) {
                    chooseFolder(resource);
                } else if ("删除".equals(action)) {
                    manager.deleteResources(getActivity(), Collections.singletonList(resource), operationCallback);
                } else {
                    manager.recycleResources(getActivity(), Collections.singletonList(resource), operationCallback);
                }
            }
        }).show();
        // Returning true consumes the long press so no item click follows.
        return true;
    }

    /** Offers every folder of the tree but the resource itself and what it holds. */
    private void chooseFolder(final Resource resource) {
        final List<Resource> folders = new ArrayList<Resource>();
        final List<String> names = new ArrayList<String>();
        Queue<Resource> queue = new ArrayDeque<Resource>();
        // Breadth-first from the root, so the root is always the first choice and folders and
        // names stay in step for the index which. Skipping the pressed resource also skips
        // everything under it: with root holding A and B, and B holding C, pressing B offers root
        // and A. Every folder reached must have a non-null sub-resource list.
        queue.add(manager.getRootResource());
        while (!queue.isEmpty()) {
            Resource folder = queue.poll();
            folders.add(folder);
            names.add(getName(folder));
            for (Resource sub : folder.getSubResource()) {
                if (sub != resource && FOLDER.equals(sub.getCataid())) {
                    queue.add(sub);
                }
            }
        }
        new AlertDialog.Builder(getActivity()).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manager.moveResources(getActivity(), folders.get(which), Collections.singletonList(resource), operationCallback);
            }
        }).show();
    }

    /**
     * One callback serves delete, recycle and move alike; onStart does nothing, so nothing is
     * shown while an operation runs.
     */
    private final ResourceManager.OperationCallback operationCallback = new ResourceManager.OperationCallback() {
        @Override
        public void onStart(Resource resource) {
        }

        /** Tells the server's answer; a done operation brings the tree again from the server. */
        @Override
        public void onFinish(Resource resource, Result result) {
            ToastUtil.showToast(getActivity(), result.getMessage());
            if (result.getStatus() == 1) {
                manager.fetchResources(getActivity());
            }
        }
    };

    private final ResourceManager.SyncCallback syncCallback = new ResourceManager.SyncCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onRefresh(boolean handle) {
            // Redraws from what the manager holds now, then, when handle is true, asks it for the
            // server's tree.
            showResources();
            if (handle) {
                manager.fetchResources(getActivity());
            }
        }
    };

    private final ResourceManager.LoadCallback loadCallback = new ResourceManager.LoadCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String message) {
            // The message is ignored; the list is rebuilt from the manager's tree.
            showResources();
        }

        @Override
        public void onError(String error) {
            ToastUtil.showToast(getActivity(), error);
        }
    };

    /**
     * Every change callback below rebuilds the whole list from getFolder, whichever resource
     * changed, so no row needs updating on its own.
     */
    @Override
    public void onResourceUpdated(Resource resource) {
        showResources();
    }

    @Override
    public void onResourcesChanged(Resource parent, List<Resource> list) {
        showResources();
    }

    @Override
    public void onResourceMoved(Resource targetParent, Resource sourceParent) {
        showResources();
    }

    @Override
    public void onResourcesRemoved(List<Resource> resources) {
        showResources();
    }

    @Override
    public void onResourceDeleted(Resource resource) {
        showResources();
    }

    @Override
    public void onAllChanged() {
        showResources();
    }
}
