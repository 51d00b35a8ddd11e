package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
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

    private UserProfile userProfile;

    public ProfileQRCodeDialog(Activity activity) {
        super(activity);
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_profile_qrcode);
        ((GroupHead) findViewById(R.id.ivAvatar)).setUrl(userProfile.getPic());
        ((TextView) findViewById(R.id.tvName)).setText(userProfile.getName());
        ((TextView) findViewById(R.id.tvUnitName)).setText(userProfile.getSchoolname());
        ((TextView) findViewById(R.id.tvInviteCode)).setText(userProfile.getInviteCode());
        Bitmap qrCode = QrCodeUtils.createQrCode(userProfile.getUid(), DisplayUtil.dp2px(getContext(), 146.0f));
        ((ImageView) findViewById(R.id.ivQRCode)).setImageBitmap(qrCode);
    }
}
