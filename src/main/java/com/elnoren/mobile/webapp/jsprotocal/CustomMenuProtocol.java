/*
 * Drives the web app's two title-bar buttons from JSON that page script sends under
 * CLIENT_CUSTOM_MENU. execute parses the JSON into a CustomMenu and picks the right-hand button
 * (position 0) or the left-hand one (position 1). It then either hides that button or fills it
 * with text or a remote icon. A click opens the menu's action URL, or, when the menu has
 * sub-items, builds a popup list whose rows open their own URLs. The button views must be looked
 * up first, through the four-argument constructor or bindView, because applyMenu uses them
 * directly.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.TextUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.webapp.CustomMenu;
import com.elnoren.mobile.webapp.JsProtocolName;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.DisplayUtil;
import com.fanzhou.util.ImageLoaderUtil;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.util.List;

@JsProtocolName(name = "CLIENT_CUSTOM_MENU")
public class CustomMenuProtocol extends JsProtocolBase {
    /**
     * Marker substring in an icon URL that gets replaced by "<width>_<height>" in pixels.
     */
    private final String originKey = "origin";
    /**
     * Marker substring that flags an icon path as downloaded chapter content, to be resolved under
     * the download roots.
     */
    private final String chaptersKey = "chapters";

    private View operButton;
    private ImageView operIcon;
    private TextView operText;

    private View leftButton;
    private ImageView leftIcon;
    private TextView leftText;

    private PopupWindow popupWindow;
    /**
     * Main-looper Handler that re-enables the icon 200 ms after a load starts, which throttles
     * repeated loads.
     */
    private Handler handler;


    /**
     * Leaves the button views null, so bindView must run before applyMenu.
     */
    public CustomMenuProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        handler = new Handler(Looper.getMainLooper());
    }

    public CustomMenuProtocol(Activity activity, View view, WebClient webClient, WebAppViewerFragment webAppViewerFragment) {
        super(activity, webClient);
        operButton = view.findViewById(R.id.btnOper);
        operIcon = (ImageView) view.findViewById(R.id.ivOper);
        operText = (TextView) view.findViewById(R.id.tvOper);

        leftButton = view.findViewById(R.id.btnOperLeft);
        leftIcon = (ImageView) view.findViewById(R.id.ivOperLeft);
        leftText = (TextView) view.findViewById(R.id.tvOperLeft);
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Re-resolves both buttons from the given view, replacing any views the constructor set.
        operButton = view.findViewById(R.id.btnOper);
        operIcon = (ImageView) view.findViewById(R.id.ivOper);
        operText = (TextView) view.findViewById(R.id.tvOper);
        leftButton = view.findViewById(R.id.btnOperLeft);
        leftIcon = (ImageView) view.findViewById(R.id.ivOperLeft);
        leftText = (TextView) view.findViewById(R.id.tvOperLeft);
    }

    /**
     * 自定义导航条：type 0 为右侧按钮，1 为左侧按钮；带子菜单时点击弹出列表
     */
    @Override
    public void execute(String json) {
        applyMenu(json);
    }

    public void applyMenu(String json) {
        // A null parse result leaves both buttons untouched, and a position other than 0 or 1 is
        // ignored.
        CustomMenu menu = CustomMenu.parse(json);
        if (menu != null) {
            if (menu.getPosition() == 0) {
                // show equal to 0 hides the button, and any other value rebinds it.
                if (menu.getShow() == 0) {
                    operButton.setVisibility(View.GONE);
                } else {
                    bindMenuItemView(menu, operButton, operText, operIcon);
                }
            } else if (menu.getPosition() == 1) {
                if (menu.getShow() == 0) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    bindMenuItemView(menu, leftButton, leftText, leftIcon);
                }
            }
        }
    }

    private void bindMenuItemView(final CustomMenu menu, final View container, TextView label, final ImageView icon) {
        // Shown first, then hidden again below if the menu has neither text nor an icon URL.
        container.setVisibility(View.VISIBLE);
        // Text takes priority over an icon: when both are set, only the label shows and no image
        // is loaded.
        if (!TextUtil.isEmpty(menu.getText())) {
            label.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            label.setText(menu.getText());
        } else if (!StringUtils.isBlank(menu.getIconUrl())) {
            icon.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
            loadMenuIcon(menu, icon);
        } else {
            // With no text and no icon the button stays hidden, and its icon falls back to the
            // default drawable.
            container.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.icon_default_webapp);
        }

        // set action
        container.setOnClickListener(null);
        // The listener was cleared just before, so a menu without an action keeps no click handler
        // from an earlier call. A new one is set only when there is an action URL or at least one
        // sub-item.
        if (!TextUtil.isEmpty(menu.getActionUrl()) || (menu.getWebApps() != null && !menu.getWebApps().isEmpty())) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sub-items take priority: if any are present, the popup opens instead of the
                    // action URL.
                    if (menu.getWebApps() == null || menu.getWebApps().isEmpty()) {
                        webClient.openUrl(menu.getActionUrl());
                    } else {
                        showPopupMenu(menu, container);
                    }
                }
            });
        }
    }

    private void showPopupMenu(final CustomMenu menu, View v) {
        // Each click builds a new PopupWindow and stores it in the field, so the list's click
        // handler dismisses the latest one.
        buildPopupMenu(menu);
        // Anchored to the window's top-right corner, 5dp in from the right edge and 64dp down from
        // the top.
        popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, DisplayUtil.dp2px(activity, 5), DisplayUtil.dp2px(activity, 64));
        PopupManager.getInstance().register(popupWindow);
    }

    //构建弹窗
    private void buildPopupMenu(final CustomMenu menu) {
        final View contentView = LayoutInflater.from(activity).inflate(
                R.layout.pw_custom_menu_js_protocal, null);
        // Fixed width of 116dp, with the height wrapping the list.
        popupWindow = new PopupWindow(contentView, DisplayUtil.dp2px(activity, 116),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter(menu.getWebApps()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Rows map to the sub-item list by position, so this lookup and the adapter must
                // use the same list.
                CustomMenu item = menu.getWebApps().get(position);
                popupWindow.dismiss();
                webClient.openUrl(item.getActionUrl());
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (menu.getPosition() == 0) {
            popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pw_menu2));
        } else {
            popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_popup_mid));

        }
        // With a background set, outside touches and focus let a tap elsewhere or the back key
        // dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }


    /**
     * Adapter over the sub-item list that shows only each item's text.
     */
    private class MenuAdapter extends BaseAdapter {
        private List<CustomMenu> items;

        private MenuAdapter(List<CustomMenu> items) {
            this.items = items;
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
            // Every row reports id 0, so the click listener goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its text is reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.group_popupwindow_item,
                        null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.home_tv);
            text.setText(items.get(position).getText());
            return convertView;
        }
    }

    private void loadMenuIcon(CustomMenu menu, ImageView icon) {
        try {
            // An icon disabled by an earlier call stays disabled for 200 ms, and during that time
            // this call returns without resizing or loading.
            if (!icon.isEnabled()) {
                return;
            }
            String url = menu.getIconUrl();
            int imgWidthDp = menu.getImgWidth();
            int imgHeightDp = menu.getImgHeight();
            // A width or height of 0 falls back to 32dp.
            if (imgWidthDp == 0) {
                imgWidthDp = 32;
            }
            if (imgHeightDp == 0) {
                imgHeightDp = 32;
            }
            int imgViewWidth = DisplayUtil.dp2px(activity, imgWidthDp);
            int imgViewHeight = DisplayUtil.dp2px(activity, imgHeightDp);

            // From here on the menu holds pixel sizes, not the dp values it arrived with.
            menu.setImgWidth(imgViewWidth);
            menu.setImgHeight(imgViewHeight);

            // Example: for a 32dp square icon that converts to 64px, "img/origin.png" becomes
            // "img/64_64.png".
            if (url.contains(originKey)) {
                String widthHeightKey = imgViewWidth + "_" + imgViewHeight;
                menu.setIconUrl(menu.getIconUrl().replace(originKey,
                        widthHeightKey));
            } else if (!menu.getIconUrl().startsWith("http://")
                    && menu.getIconUrl().contains(chaptersKey)) {
                String ref = null;
                String replaceUrl = null;
                // Full-course mode puts the whole path under the course root. Single-chapter mode
                // keeps only what follows "chapters" and puts it under the chapter root. Example:
                // for "res/chapters/7/a.png" the index is 4, advanced by 8 to 12, so ref is
                // "/7/a.png".
                if (!ChapterResMode.singleChapter) {
                    replaceUrl = "file://" + DownloadPaths.courseRoot + menu.getIconUrl();
                } else {
                    int chapterIndex = url.indexOf(chaptersKey);
                    // At index 0 the offset is not advanced, so a path that starts with "chapters"
                    // keeps that word in ref.
                    if (chapterIndex > 0) {
                        chapterIndex += chaptersKey.length();
                    }
                    ref = url.substring(chapterIndex);
                    replaceUrl = "file://" + DownloadPaths.chapterRoot + File.separator + ref;
                }

                menu.setIconUrl(replaceUrl);
            }

            // Sizes the ImageView to the computed pixels before the load starts.
            ViewGroup.LayoutParams lp = icon.getLayoutParams();

            lp.width = imgViewWidth;
            lp.height = imgViewHeight;

            icon.setLayoutParams(lp);
            // The delayed re-enable checks the activity again, because it may be destroyed within
            // the 200 ms.
            if (!ImageLoaderUtil.isDestroyed(activity)) {
                icon.setEnabled(false);
                ImageLoaderUtil.loadImage(activity, menu.getIconUrl(), icon, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ImageLoaderUtil.isDestroyed(activity)) {
                            icon.setEnabled(true);
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
            // Any exception here is logged and not rethrown.
            e.printStackTrace();
        }

    }

}
