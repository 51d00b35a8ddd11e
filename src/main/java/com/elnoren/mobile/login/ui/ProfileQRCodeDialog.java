/*
 * Shows a user's card built from the UserProfile handed in before display: avatar, name, school
 * name, invite code, and a QR image that encodes the uid. The setters only store values. onCreate
 * reads them once, when the dialog is first shown, so setUserProfile must come before show(), and
 * later setter calls do not redraw a card that already exists. Tapping the avatar reaches the
 * listener only when editable was true at creation time.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.widget.GroupHead;
import com.fanzhou.util.DisplayUtil;

/**
 * The user's card: avatar, name, unit, the QR code of the uid and the invite code.
 */
public class ProfileQRCodeDialog extends Dialog {

    /** Told when the card's avatar is tapped on an editable card. */
    public interface OnProfileClickListener {
        void onProfileClick();
    }

    /**
     * Must be set before the first show(), because onCreate dereferences it without a null check.
     */
    private UserProfile userProfile;
    /**
     * Read only in onCreate, so changing it after the dialog is created has no effect on the
     * avatar.
     */
    private boolean editable;
    private OnProfileClickListener onProfileClickListener;

    public ProfileQRCodeDialog(Activity activity) {
        super(activity);
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnProfileClickListener(OnProfileClickListener onProfileClickListener) {
        this.onProfileClickListener = onProfileClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_profile_qrcode);
        ((GroupHead) findViewById(R.id.ivAvatar)).setUrl(userProfile.getPic());
        ((TextView) findViewById(R.id.tvName)).setText(userProfile.getName());
        ((TextView) findViewById(R.id.tvUnitName)).setText(userProfile.getSchoolname());
        ((TextView) findViewById(R.id.tvInviteCode)).setText(userProfile.getInviteCode());
        // The QR image encodes the uid, not the invite code, and is requested at 146 dp converted
        // to pixels for this screen; QrcodeView encodes the invite code instead.
        Bitmap qrCode = QrCodeUtils.createQrCode(userProfile.getUid(), DisplayUtil.dp2px(getContext(), 146.0f));
        ((ImageView) findViewById(R.id.ivQRCode)).setImageBitmap(qrCode);
        // The click handler is attached only here, so the avatar on a non-editable card ignores
        // taps.
        if (editable) {
            findViewById(R.id.ivAvatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so it may be set after show(); with
                    // none set, a tap does nothing.
                    if (onProfileClickListener != null) {
                        onProfileClickListener.onProfileClick();
                    }
                }
            });
        }
    }
}
