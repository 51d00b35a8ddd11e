/*
 * Decides where focus and the soft keyboard go on the create-notice screen, reading
 * CreateNoticeActivity2's fields directly. With no edited or source notice and needFocus set,
 * focusMode and mode choose the field; in every other case the reply field gets the keyboard.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.app.ViewFocusUtil;
import com.elnoren.mobile.common.ModeConstants;
import com.fanzhou.util.KeyboardUtil;

class CreateNoticeFocusTask implements Runnable {
	final  CreateNoticeActivity2 activity ;
	
	CreateNoticeFocusTask( CreateNoticeActivity2 activity){
		this.activity = activity;
	}
	
	public void run() {
		if (activity.editNotice == null && activity.sourceNotice == null && activity.needFocus) {
			if (activity.focusMode == 1) {
				activity.etReplyMessage.requestFocus();
			} else {
				if (activity.mode == ModeConstants.MODE_REPLY) {
					KeyboardUtil.showKeyboard(activity.context, activity.etReplyMessage);
				} else {
					activity.inputHolder.editText.setFocusable(true);
					ViewFocusUtil.showSoftInput(activity.inputHolder.editText);
				}
			}
		} else {
			KeyboardUtil.showKeyboard(activity.context, activity.etReplyMessage);
		}
	}
}
