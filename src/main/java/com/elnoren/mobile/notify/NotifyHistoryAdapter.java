/*
 * Shows stored notification-history entries in a list, one row per NotifyHistory item. For each
 * row, getView first reuses or inflates the row view. It then turns the item's json into the
 * object that matches its target type and caches that object on the item. Finally it binds the
 * icon, the name and a tag label. The integer target type, 1 to 6, drives every branch: which
 * class the json is parsed into, whether an avatar, a fixed drawable or nothing is shown, and
 * which label text is set.
 */
package com.elnoren.mobile.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.fanzhou.common.GsonHolder;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class NotifyHistoryAdapter extends ArrayAdapter<NotifyHistory> {

	/**
	 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		GroupAvatar avatar;
		ImageView icon;
		ViewGroup iconContainer;
		TextView contentText;
		TextView tagText;
	}

	private static int layoutId = R.layout.item_notify_history;
	/**
	 * Kept only so bindTag can resolve a string resource.
	 */
	private Context context;
	private LayoutInflater inflater;

	public NotifyHistoryAdapter(Context context, List<NotifyHistory> objects) {
		super(context, layoutId, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null view means there is no recycled row to reuse; otherwise the holder was stored
		// with setTag when that row was first inflated.
		if (view == null) {
			view = inflater.inflate(layoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.ivNote);
			viewHolder.iconContainer = (ViewGroup) view.findViewById(R.id.flIcon);
			viewHolder.avatar = (GroupAvatar) view.findViewById(R.id.ivGroup);
			viewHolder.contentText = (TextView) view.findViewById(R.id.tvHistory);
			viewHolder.tagText = (TextView) view.findViewById(R.id.tvTag);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		NotifyHistory item = getItem(position);
		// Must run before bindIcon, which reads the parsed group, person and chat-group objects
		// from the item.
		loadTargetData(item);
        //显示图标
        bindIcon(viewHolder, item);
        //显示名称
        bindName(viewHolder, item);
        //显示标签
        bindTag(viewHolder, item);
		return view;
	}

	// Parses the stored json into the target object when it is not loaded yet.
	private void loadTargetData(NotifyHistory item) {
		// Each branch reuses an object already cached on the item and parses json only when that
		// object is null, so redrawing a row does not parse it again. Types outside 1 to 6 are
		// left untouched.
		int targetType = item.getTargetType();
		if (targetType == 1) {
			Group group = item.getGroup();
			if (group == null) {
				group = NBSGsonInstrumentation.fromJson(GsonHolder.getGson(), item.getJson(), Group.class);
			}
			item.setGroup(group);
		} else if (targetType == 2) {
			ContactsDepartmentInfo contactsDepartmentInfo = item.getContactsDepartmentInfo();
			if (contactsDepartmentInfo == null) {
				contactsDepartmentInfo = NBSGsonInstrumentation.fromJson(
						GsonHolder.getGson(), item.getJson(), ContactsDepartmentInfo.class);
			}
			item.setContactsDepartmentInfo(contactsDepartmentInfo);
		} else if (targetType == 3) {
			ContactPersonInfo contactPersonInfo = item.getContactPersonInfo();
			if (contactPersonInfo == null) {
				contactPersonInfo = NBSGsonInstrumentation.fromJson(
						GsonHolder.getGson(), item.getJson(), ContactPersonInfo.class);
			}
			item.setContactPersonInfo(contactPersonInfo);
		} else if (targetType == 4) {
			Clazz clazz = item.getClazz();
			if (clazz == null) {
				clazz = NBSGsonInstrumentation.fromJson(GsonHolder.getGson(), item.getJson(), Clazz.class);
			}
			item.setClazz(clazz);
		} else if (targetType == 5) {
			AttChatGroup attChatGroup = item.getAttChatGroup();
			if (attChatGroup == null) {
				attChatGroup = NBSGsonInstrumentation.fromJson(GsonHolder.getGson(), item.getJson(),
						AttChatGroup.class);
			}
			item.setAttChatGroup(attChatGroup);
		}else if (targetType == 6) {
			List<NotifyHistory> listNotifyHistory = item.getListReceverGroup();
			if (listNotifyHistory == null) {
				// Type 6 json holds an array, so a TypeToken supplies the generic
				// ArrayList<NotifyHistory> type that a plain class literal cannot express.
				Type type = new TypeToken<ArrayList<NotifyHistory>>() {}.getType();
				listNotifyHistory = NBSGsonInstrumentation.fromJson(GsonHolder.getGson(), item.getJson(), type);
				item.setListReceverGroup(listNotifyHistory);
			}
		}
	}

	private void bindName(ViewHolder viewHolder, NotifyHistory item) {
		String content = item.getName();
		viewHolder.contentText.setText(content);
	}

	private void bindTag(ViewHolder viewHolder, NotifyHistory item) {
		int targetType = item.getTargetType();
		// Types 2 and 3 get a department or personal label. Types 1, 4, 5 and 6 are cleared, so a
		// recycled row does not keep the previous row's label.
		if (targetType == 1) {
			viewHolder.tagText.setText("");
		} else if (targetType == 2) {
			viewHolder.tagText.setText(context
					.getString(R.string.pcenter_contents_Department));
		} else if (targetType == 3) {
			viewHolder.tagText.setText(R.string.forward_personal);
		} else if (targetType == 4) {
			viewHolder.tagText.setText("");
		} else if (targetType == 5) {
			viewHolder.tagText.setText("");
		}  else if (targetType == 6) {
			viewHolder.tagText.setText("");
		}
	}

	private void bindIcon(ViewHolder viewHolder, NotifyHistory item) {
		int targetType = item.getTargetType();
		// Visibilities are reset on every bind (container and avatar shown, plain icon hidden)
		// because the row may be recycled from a different target type.
		viewHolder.iconContainer.setVisibility(View.VISIBLE);
		viewHolder.icon.setVisibility(View.GONE);
		viewHolder.avatar.setVisibility(View.VISIBLE);
		if (targetType == 1) {
			Group group = item.getGroup();
			// A group without a logo falls back to setImage with its photo list; otherwise the
			// logo's small image is shown.
			if(group.getLogo_img()==null){
				viewHolder.avatar.setImage(group.getPhotoList());
			}else {
				viewHolder.avatar.setImage(group.getLogo_img().getLitimg());
			}
			viewHolder.avatar.setVisibility(View.VISIBLE);
		} else if (targetType == 2) {
			// Department rows show a fixed drawable in place of the avatar.
			viewHolder.iconContainer.setVisibility(View.VISIBLE);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(R.drawable.icon_notice_group);
			viewHolder.avatar.setVisibility(View.GONE);
		} else if (targetType == 3) {
			ContactPersonInfo contactPersonInfo = item.getContactPersonInfo();
			if(contactPersonInfo!=null){
				String headUrl = contactPersonInfo.getPic();
				viewHolder.avatar.setImage(headUrl);
			} else {
				// The cast selects the String overload of setImage for the null argument.
				viewHolder.avatar.setImage((String) null);
			}
		} else if (targetType == 4) {
			// Type 4 hides the whole icon area, so the row shows only text.
			viewHolder.iconContainer.setVisibility(View.GONE);
		} else if (targetType == 5) {
			AttChatGroup group = item.getAttChatGroup();
			if (group!=null){
				if (group.getListPic() != null) {
					viewHolder.avatar.setImage(group.getListPic());
				} else {
					viewHolder.avatar.setImage((String) null);
				}
				viewHolder.avatar.setVisibility(View.VISIBLE);
			}
		}else if (targetType == 6) {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(R.drawable.icon_notice_group);
			viewHolder.avatar.setVisibility(View.GONE);
		}
	}

}
