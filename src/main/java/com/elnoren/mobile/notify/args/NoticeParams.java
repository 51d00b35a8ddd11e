/*
 * Carries the arguments for a notice request: a NoticeInfo and a kind, plus, through the longer
 * constructor, a Folders entry, sort order, page index and page size. There are no setters, so
 * every value is fixed once the object is built.
 */
package com.elnoren.mobile.notify.args;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;

public class NoticeParams {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4= 4;
	private NoticeInfo notice;
	private Folders folders;
	private int kind;
	private int sortOrder;
	private int pageIndex;
	private int pageSize;
	/**
	 * Leaves folders null and sortOrder, pageIndex and pageSize at zero.
	 */
	public NoticeParams(NoticeInfo notice, int kind) { 
		this.notice = notice;
		this.kind = kind;
	}
	public NoticeParams(NoticeInfo notice,Folders folders, int sortOrder, int pageIndex, int pageSize,int kind) {
		super();
		this.folders = folders;
		this.notice = notice;
		this.sortOrder = sortOrder;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.kind =kind;
	}
	public NoticeInfo getNotice() {
		return notice;
	}
	public Folders getFolders() {
		return folders;
	}
	public int getKind() {
		return kind;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}

}
