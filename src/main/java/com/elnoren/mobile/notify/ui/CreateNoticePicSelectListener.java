/*
 * Receives an image path from PicSelector and adds it to CreateNoticeActivity2. If the shared
 * selectedPicCount has already reached maxPicCount, it shows a toast with the limit instead.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.PicSelector;
import com.fanzhou.util.ToastUtil;

class CreateNoticePicSelectListener implements PicSelector.PicSelectListener {
	final CreateNoticeActivity2 activity;
	
	CreateNoticePicSelectListener(CreateNoticeActivity2 activity){
		this.activity = activity;
	}

	@Override
	public void onPicSelected(String filePath) {
		if (activity. picSelector != null) {
			// The >= test refuses the pick at the limit itself; for example, with max 9 and count
			// 9 the picture is not added.
			if (CreateNoticeActivity2.selectedPicCount >= activity.maxPicCount) {
				String tips = String.format(activity.getString(R.string.choose_pic_max_count),
						activity.maxPicCount);
				ToastUtil.showToast(activity, tips);
			} else {
				activity.addPicture(filePath);
			}
		}

	}
}
