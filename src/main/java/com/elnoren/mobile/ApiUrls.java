package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

/**
 * The addresses of the app's servers.
 */
public class ApiUrls {

    private static final String RES_URL = "https://res.elnoren.com/res/";

    private static String uid() {
        return AccountManager.peekInstance().getCurrentAccount().getUid();
    }

    public static String getResourceListUrl(String puid) {
        return RES_URL + "list?puid=" + puid;
    }

    public static String getResourceDetailUrl(String key) {
        return RES_URL + "detail?key=" + key;
    }

    public static String getMoveResourcesUrl() {
        return RES_URL + "move";
    }

    public static String getDeleteResourcesUrl() {
        return RES_URL + "delete";
    }

    public static String getRecycleResourcesUrl() {
        return RES_URL + "recycle";
    }

    public static String getRenameResourceUrl() {
        return RES_URL + "rename";
    }

    public static String getUpdateResourceUrl() {
        return RES_URL + "update";
    }

    public static String getAddResourceUrl(String owner, String cataid, String key, long cfid, int source) {
        return RES_URL + "add?owner=" + owner + "&cataid=" + cataid + "&key=" + key + "&cfid=" + cfid + "&_source_=" + source;
    }

    public static String getDeleteResourceUrl(String owner, String key, String cataid) {
        return RES_URL + "remove?owner=" + owner + "&key=" + key + "&cataid=" + cataid;
    }

    public static String getResourceOrderUrl(String key, String cataid) {
        return RES_URL + "top?owner=" + uid() + "&key=" + key + "&cataid=" + cataid;
    }

    public static String getAddByTypeUrl(Context context, int type, String uuid, String cataid) {
        return RES_URL + "add?owner=" + uid() + "&type=" + type + "&key=" + uuid + "&cataid=" + cataid;
    }

    public static String getAddSiteUrl(Context context, String siteid) {
        return RES_URL + "add?owner=" + uid() + "&key=" + siteid;
    }

    public static String getDeleteByTypeUrl(Context context, int type, String uuid, String cataid) {
        return RES_URL + "remove?owner=" + uid() + "&type=" + type + "&key=" + uuid + "&cataid=" + cataid;
    }

    public static String getDeleteSiteUrl(Context context, String cataid, String siteid) {
        return RES_URL + "remove?owner=" + uid() + "&key=" + siteid + "&cataid=" + (cataid == null ? "" : cataid);
    }

    public static String getRssCloudSyncUrl(String uid, String max) {
        return RES_URL + "sync?owner=" + uid + "&max=" + max;
    }
}
