/*
 * ListView adapter over a mixed list of Parcelable items, showing Folders entries with
 * FolderItemView and NoticeInfo entries with NoticeItemView. getItemViewType picks the row layout
 * from the item's runtime class, and getView reuses a convertView of the matching type. In choice
 * mode, each row's checkbox reflects whether a folder or notice with the same id is in the
 * selection lists, which callers read and replace through the getters and setters. The source
 * value can hide folder checkboxes and is passed on to notice views.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.common.ModeConstants;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.mobile.notify.widget.FolderItemView;
import com.elnoren.mobile.notify.widget.NoticeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现两个布局
 *
 */
public class NoticeListAdapter2 extends BaseAdapter {

    private Context context;
  
    private FolderItemView.FolderItemListener folderItemListener;
    private boolean showSortBar = false;
    private boolean showPraise = false;
    private boolean choiceModel = false;// 允许编辑
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list itself
     * on every call, not a copy.
     */
    private List<Parcelable> items = new ArrayList<Parcelable>();
    private NoticeItemView.DeleteItemListener deleteListener;//删除
    private List<Folders> selectedFolders = new ArrayList<Folders>();
    private List<NoticeInfo> selectedNotices = new ArrayList<NoticeInfo>();
    /**
     * Compared with ModeConstants.FROM_FOLDER_DISABLED for folder rows and handed to each notice
     * view through setFrom.
     */
    private int source;//来源
    public NoticeListAdapter2(Context ctx, List<Parcelable> items) {
    	this.context = ctx;
        this.items = items;
    }

    public List<Folders> getSelectedFolders() {
        return selectedFolders;
    }

    public void setSelectedFolders(List<Folders> selectedFolders) {
        this.selectedFolders = selectedFolders;
    }

    public List<NoticeInfo> getSelectedNotices() {
        return selectedNotices;
    }

    public void setSelectedNotices(List<NoticeInfo> selectedNotices) {
        this.selectedNotices = selectedNotices;
    }

    public void setSource(int source){
    	this.source = source;    	
    }

    public void setShowSortBar(boolean showSortBar) {
        this.showSortBar = showSortBar;
    }

    public void setShowPraise(boolean showPraise) {
        this.showPraise = showPraise;
    }

    public void setChoiceModel(boolean choiceModel) {
        this.choiceModel = choiceModel;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type per ItemType constant, matching the ordinals returned by getItemViewType.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if(item instanceof NoticeInfo){
            return ItemType.TYPE_NOTICE.ordinal();
        }else if(item instanceof Folders){
            return ItemType.TYPE_FOLDER.ordinal();
        }
        // Any other item class yields -1, the AdapterView value for an ignored type. For such a
        // row, getView returns convertView unchanged.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int type = getItemViewType(position);
        View view = convertView;
        if(type == ItemType.TYPE_FOLDER.ordinal()){//文件夹
            // The recycled view is cast directly, relying on the framework passing back only views
            // created for the same type.
            FolderItemView folderView = convertView==null?new FolderItemView(context):(FolderItemView) convertView;
            bindFolder(folderView, (Folders) item);
            view = folderView; 
        }else if(type == ItemType.TYPE_NOTICE.ordinal()){//通知
        	// Notice rows also check convertView's runtime class before reusing it.
        	NoticeItemView noticeView = convertView==null||!(convertView instanceof NoticeItemView)?new NoticeItemView(context):(NoticeItemView) convertView;
        	bindNotice(noticeView, (NoticeInfo) item);
        	view = noticeView; 
        }
        return view;
    }

    private void bindFolder(FolderItemView view, Folders folder){
    	// The checkbox appears only in choice mode when the source is not FROM_FOLDER_DISABLED;
    	// otherwise it is GONE and takes no space.
    	if(choiceModel && source!= ModeConstants.FROM_FOLDER_DISABLED){
    		 view.checkBox.setVisibility(View.VISIBLE);
             view.checkBox.setChecked(isFolderSelected(folder));
    	}else{
    		 view.checkBox.setVisibility(View.GONE);
    	}
    	// choiceModel is passed along, so the folder view can adjust its own layout for selection.
    	view.setFolder( folder,choiceModel);
        view.setNoticeFolderItemListener(folderItemListener);
    }
    
    private void bindNotice(NoticeItemView view, NoticeInfo notice) {
    	view.setChoiceModel(choiceModel);
    	view.setFrom(source);
    	view.setNoticeInfo(notice);
    	view.setDeleteItemListener(deleteListener);
        // The checked state is set only in choice mode; outside it, the checkbox is left as
        // NoticeItemView configured it.
        if (choiceModel) {
            if (isNoticeSelected(notice)) {
                view.checkBox.setChecked(true);
            } else
                view.checkBox.setChecked(false);
        }
    }

    public void setDeleteItemListener(NoticeItemView.DeleteItemListener listener){
        this.deleteListener = listener;
    }

    public void setFolderItemListener(
            FolderItemView.FolderItemListener listener) {
        this.folderItemListener = listener;
    }

    public enum ItemType {
        TYPE_FOLDER, TYPE_NOTICE
    }

    /**
     * Matches by id, not by object identity, so a different NoticeInfo instance with the same id
     * counts as selected. A null list means nothing is selected, and the linear scan runs once for
     * each bound row.
     */
    private boolean isNoticeSelected(NoticeInfo n) {
        if (selectedNotices == null)
            return false;
        for (NoticeInfo info : selectedNotices) {
            if (info.getId() == n.getId())
                return true;
        }
        return false;
    }

    /**
     * Same id-based linear scan as for notices, applied to Folders.
     */
    private boolean isFolderSelected(Folders f) {
        if (selectedFolders == null)
            return false;
        for (Folders folder : selectedFolders) {
            if (folder.getId() == f.getId())
                return true;
        }
        return false;
    }

}
