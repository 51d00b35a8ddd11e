/*
 * Shows the logged-in user's QR code together with their avatar, nickname and unit name. The
 * activity saved in onAttach is used by onCreateView, which first checks that a user is logged in.
 * It then fills the header views from the current account in initViews and draws the uid as a QR
 * bitmap in showQrCode. The back button finishes the host activity.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.CoreFragment;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.util.DisplayUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MyQrCodeFragment extends CoreFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * 加载进度条
     */
    private CircleProgressBar progressBar;
    /**
     * 需要显示的二维码
     */
    private ImageView qrCodeView;
    /**
     * 请求的页面标题
     */
    private TextView titleView;
    /**
     * 单位名称
     */
    private TextView unitNameView;
    /**
     * 请求的用户或群聊名称
     */
    private TextView groupNameView;
    /**
     * 提示文本
     */
    private TextView tipView;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 用户或群聊头像
     */
    private GroupHead avatarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When no one is logged in, the fragment shows a toast, finishes the activity and returns
        // a null view, so initViews and showQrCode never read the missing current account.
        if (!AccountManager.peekInstance().isLoggedIn()) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.finish();
            return null;
        }
        View v = inflater.inflate(R.layout.view_group_qrcode, container, false);
        initViews(v);
        showQrCode(AccountManager.peekInstance().getCurrentAccount().getUid());
        return v;
    }

    private void showQrCode(String uid) {

        // The QR code encodes only the uid, at 146 dp converted to pixels for this activity's
        // display.
        Bitmap qrbitmap = QrCodeUtils.createQrCode(uid,
                DisplayUtil.dp2px(activity, 146.0F));
        // A null bitmap leaves the image empty, and the progress bar is hidden either way.
        if (qrbitmap != null) {
            qrCodeView.setImageBitmap(qrbitmap);
        }
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved here because onCreateView needs it for the toast, the finish call and the QR size,
        // and onAttach runs before it.
        this.activity = activity;

    }

    private void initViews(View v) {
        titleView = (TextView) v.findViewById(R.id.tvTitle);
        titleView.setText("我的二维码");
        avatarView = (GroupHead) v.findViewById(R.id.ivGroupAvatar);
        groupNameView = (TextView) v.findViewById(R.id.tvGroupName);
        backButton = (Button) v.findViewById(R.id.btnLeft);
        progressBar = (CircleProgressBar) v.findViewById(R.id.pbLoading);
        qrCodeView = (ImageView) v.findViewById(R.id.ivQRCode);
        unitNameView = (TextView) v.findViewById(R.id.tvUnitName);
        tipView = (TextView) v.findViewById(R.id.tip_text);

        avatarView.setUrl(AccountManager.peekInstance().getCurrentAccount().getPic());
        groupNameView.setText(AccountManager.peekInstance().getCurrentAccount().getNick());
        unitNameView.setText(AccountManager.peekInstance().getCurrentAccount().getSchoolname());
        // The unit name is made visible only after it has been filled in.
        unitNameView.setVisibility(View.VISIBLE);
        tipView.setText(R.string.hint_scan_user_qrcode);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Back finishes the whole host activity rather than popping the fragment.
        if (v.equals(backButton)) {
            activity.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
