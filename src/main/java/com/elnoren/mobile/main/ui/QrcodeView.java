/*
 * An ImageView that shows a QR code of a profile's invite code once settingQrcodeView is called.
 * The size passed for the code is half the screen width in pixels, for example 540 on a screen
 * 1080 pixels wide.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.UserProfile;

/**
 * The QR code of a user's invite code.
 */
public class QrcodeView extends ImageView {

    public QrcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void settingQrcodeView(UserProfile profile) {
        setImageBitmap(QrCodeUtils.createQrCode(profile.getInviteCode(), getResources().getDisplayMetrics().widthPixels / 2));
    }
}
