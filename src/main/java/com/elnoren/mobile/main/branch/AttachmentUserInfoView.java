/*
 * Shows a user card inside an attachment list. initView inflates the card once per construction
 * and caches its child views. bind then fills the avatar and name from the attachment's user info,
 * or hides the whole card when that info is missing or the attachment type is not 20. When clicks
 * are enabled, a tap opens the user's details if a uid or puid is present, and a long press is
 * passed to the inherited longClickListener. updateTheme reapplies the themed border and text
 * color to views that initView must already have found.
 */
package com.elnoren.mobile.main.branch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.login.ui.UserInfoLauncher;
import com.elnoren.mobile.main.ThemeUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 用户名片
 */
public class AttachmentUserInfoView extends ViewAttachment {

    /**
     * Row that carries the card border; getRlcontainer hands it out, and updateTheme swaps its
     * background.
     */
    private View containerView;
    private RoundedImageView avatarView;   //头像
    private TextView titleView;//名称
    private ImageView tagView;

    /**
     * Kept from the constructor and used for inflation, theme lookups, the toast and launching the
     * details screen.
     */
    private Context context;

    public AttachmentUserInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AttachmentUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public View getRlcontainer() {
        return containerView;
    }

    /**
     * Each call inflates and adds another root, so it runs once from each constructor and must run
     * before bind or updateTheme touch the cached views.
     */
    public void initView() {

        // Inflated without a parent, so the width and height are set explicitly when the view is
        // added below.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_attachment_userinfo, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.ivImage);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        tagView = (ImageView) rootView.findViewById(R.id.ivTag);
        containerView = rootView.findViewById(R.id.rlcontainer);
    }

    /**
     * Listeners are set or cleared on every call, so a reused view never keeps handlers from an
     * earlier bind when clicks are disabled or the data is invalid.
     */
    @Override
    public void bind(Attachment att, boolean isClickEnable) {
        if (att != null && att.getAtt_user() != null && att.getAttachmentType() == 20) {
            final UserForwordInfo userInfo = att.getAtt_user();
            rootView.setVisibility(View.VISIBLE);
            String image = userInfo.getPic();
            String title = userInfo.getName();
            // A null url shows the default head. Any other value, even an empty one, goes to
            // displayImage with the same head as placeholder.
            if (image == null) {
                avatarView.setImageResource(R.drawable.ic_group_head_item);
            } else {
                ImageDisplayUtil.displayImage(getContext(), image, avatarView, R.drawable.ic_group_head_item);
                avatarView.setVisibility(View.VISIBLE);
            }
            // A null name hides the title instead of leaving text from an earlier bind.
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (isClickEnable) {
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Either id alone is enough to open the details screen. Only when both are
                        // empty does the user get the toast.
                        if (StringUtils.isEmpty(userInfo.getUid()) && StringUtils.isEmpty(userInfo.getPuid())) {
                            ToastUtils.showToast(context, "用户ID不存在");
                        } else {
                            //进入用户详情页
                            UserInfoLauncher.open(context, userInfo.getUid(), userInfo.getPuid());
                        }
                    }
                });
                rootView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null) {
                            longClickListener.onLongClick();
                        }
                        // Returning true consumes the long press, so the tap handler does not also
                        // fire.
                        return true;
                    }
                });
            } else {
                rootView.setOnClickListener(null);
                rootView.setOnLongClickListener(null);
            }
        } else {
            // Invalid data hides the whole card and drops both handlers, so nothing on it can be
            // tapped.
            rootView.setVisibility(View.GONE);
            rootView.setOnClickListener(null);
            rootView.setOnLongClickListener(null);
        }
    }


    /**
     * Resolves both resources through ThemeUtils, so calling it again after a theme change updates
     * the card in place.
     */
    public void updateTheme() {
        containerView.setBackgroundResource(ThemeUtils.getDrawableId(context, R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(ThemeUtils.getColor(context, R.color.textcolor_black));
    }

}
