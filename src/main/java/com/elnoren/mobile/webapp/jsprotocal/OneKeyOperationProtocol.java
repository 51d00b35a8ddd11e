/*
 * Launches the one-key group creation screen from page JSON and relays that screen's result back
 * to the page. execute uses Gson to turn the JSON into an OneKeyOperationItem typed with
 * OneKeyOptCreateGroupItem, and launches OneKeyOperationActivity for a result with REQUEST_CODE.
 * onActivityResult matches that code and forwards the returned message to the
 * CLIENT_OPEN_ONEKEYOPERATION callback. The two confirm methods ask the user before launching the
 * same screen.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.group.bean.OneKeyOptCreateGroupItem;
import com.elnoren.mobile.group.ui.OneKeyOperationActivity;
import com.elnoren.mobile.webapp.JsProtocolName;
import com.elnoren.mobile.webapp.bean.OneKeyOperationItem;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.loader.DataParser;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

/**
 * 组织一键建群
 */
@JsProtocolName(name = "CLIENT_OPEN_ONEKEYOPERATION")
public class OneKeyOperationProtocol extends JsProtocolBase {
    /**
     * Ties the launched screen's result back to onActivityResult here, so it must stay distinct
     * from other request codes routed to this protocol.
     */
    private static final int REQUEST_CODE = 0;

    public OneKeyOperationProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }
        // Generic type built by DataParser from the two classes, so that Gson fills the item's
        // type parameter with OneKeyOptCreateGroupItem.
        ParameterizedType pt = DataParser.type(OneKeyOperationItem.class, OneKeyOptCreateGroupItem.class);
        Gson gson = GsonHolder.getGson();
        OneKeyOperationItem item = gson.fromJson(json, pt);
        // A null result, as for a JSON null, launches nothing.
        if (null != item) {
            openOneKeyOperation(item);
        }
    }


    private void openOneKeyOperation(OneKeyOperationItem item) {
        Bundle bundle = new Bundle();
        // The item goes to the screen as a Parcelable under the key oneKeyOperationItem.
        bundle.putParcelable("oneKeyOperationItem", item);
        OneKeyOperationActivity.start(activity, bundle, REQUEST_CODE);
    }

    private void confirmCreateGroup(final OneKeyOperationItem item) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("是否确认创建小组?");
        // Confirming launches the screen, and cancelling only closes the dialog.
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openOneKeyOperation(item);
            }
        }).setNegativeButton("取消", null);
        dialog.show();
    }

    private void confirmCreateChat(final OneKeyOperationItem item) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("是否确认创建群聊?");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openOneKeyOperation(item);
            }
        }).setNegativeButton("取消", null);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code that carries data goes on; a null or blank msg
        // returns without calling the page.
        if (requestCode == REQUEST_CODE && null != data && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String msg = bundle.getString("msg");
                if (StringUtils.isBlank(msg)) {
                    return;
                }
                String jsonKey = "CLIENT_OPEN_ONEKEYOPERATION";
                // msg is inserted without quotes, so it must already be a JSON value; e.g. msg
                // {"id":1} gives {"type":"groupchat","msg":{"id":1}}.
                String groupChatValue = "{\"type\":\"groupchat\",\"msg\":" + msg + "}";
                callJsFunction(jsonKey, groupChatValue);
            }
        }
    }
}
