package com.elnoren.mobile;

import android.content.Context;
import android.net.Uri;

import com.elnoren.network.ServerRedirect;
import com.elnoren.study.account.AccountManager;

/**
 * The addresses of the app's server pages and APIs. Each one goes through ServerRedirect, so the
 * "elnoren.server" setting applies to them.
 */
public class ApiUrls {

    private static final String LEARN = "https://learn.campus.example/";
    private static final String APPS = "https://apps.campus.example/";
    private static final String PASSPORT = "https://passport2.elnoren.com/";
    private static final String RES = "http://learn.example/";
    private static final String CLOUD = "https://cloud.example/";

    /** Arguments: the record's download id, save path and service type. */
    public static final String BOOK_DETAIL_URL = RES + "api/book/detail?id=%s&path=%s&type=%s";

    private static String url(String format, Object... args) {
        for (int i = 0; i < args.length; i++) {
            args[i] = Uri.encode(String.valueOf(args[i]));
        }
        return ServerRedirect.apply(String.format(format, args));
    }

    private static String puid() {
        return AccountManager.peekInstance().getCurrentAccount().getPuid();
    }

    // Study pages
    public static String getHomeUrl() {
        return url(LEARN + "home/index");
    }

    public static String getHomePageUrl() {
        return url(LEARN + "home/page");
    }

    public static String getCourseListUrl() {
        return url(LEARN + "course/list");
    }

    public static String getInteractToolUrl() {
        return url(LEARN + "tool/interact");
    }

    public static String getCreateToolUrl() {
        return url(LEARN + "tool/create");
    }

    public static String getCommonToolUrl() {
        return url(LEARN + "tool/common");
    }

    public static String getLearnRecordUrl() {
        return url(LEARN + "record/index");
    }

    public static String getVideoMeetingUrl() {
        return url(LEARN + "meeting/index");
    }

    public static String getMoreUrl() {
        return url(LEARN + "more/index");
    }

    public static String getFaqUrl() {
        return url(LEARN + "help/faq");
    }

    public static String getHelpUrl() {
        return url(LEARN + "help/index");
    }

    // Units, invite codes and the user's profile
    public static String getInviteUnitListUrl(String uid) {
        return url(APPS + "apis/right/getUnitList.jspx?uid=%s", uid);
    }

    public static String getDeleteInviteUnitUrl(String dwcode) {
        return url(APPS + "apis/right/deleteUnit.jspx?dwcode=%s", dwcode);
    }

    public static String getValidUnitUrl(String dwcode) {
        return url(APPS + "apis/right/validUnit.jspx?dwcode=%s", dwcode);
    }

    public static String getHomeConfigUrl(String uid) {
        return url(APPS + "apis/right/getHomeConfig.jspx?uid=%s", uid);
    }

    public static String getResControlUrl() {
        return url(APPS + "apis/res/getResControl.jspx");
    }

    public static String getQuitInviteCodeUrl(String uid) {
        return url(APPS + "apis/right/quitIncode.jspx?uid=%s", uid);
    }

    public static String getQrcodeSwitchUrl(String uid, int state) {
        return url(APPS + "apis/user/qrcodeSwitch?uid=%s&state=%s", uid, state);
    }

    public static String getBindUnitUrl() {
        return url(APPS + "unit/bind");
    }

    public static String getTrustUnitUrl() {
        return url(APPS + "unit/trust");
    }

    public static String getUnitAccountUrl(String puid) {
        return url(APPS + "apis/user/unitAccount?puid=%s", puid);
    }

    public static String getUserProfileUrl(String uid, String friendUid) {
        return url(APPS + "apis/user/profile?uid=%s&friendUid=%s", uid, friendUid);
    }

    public static String getContactsUrl(String uid) {
        return url(APPS + "apis/contacts/list?uid=%s", uid);
    }

    public static String getUserFlowersUrl(String uid, String fuid, String courseId) {
        return url(APPS + "apis/flower/user?uid=%s&fuid=%s&courseId=%s", uid, fuid, courseId);
    }

    public static String getMessageStatusUrl(String puid) {
        return url(APPS + "apis/message/status?puid=%s", puid);
    }

    public static String getPurseUrl() {
        return url(APPS + "purse/index");
    }

    public static String getFaceCheckUrl() {
        return url(APPS + "apis/user/faceCheck");
    }

    public static String getRealNameAuthUrl() {
        return url(APPS + "user/realNameAuth");
    }

    // Third-party account binding
    public static String getWeixinBindUrl(String token, String unionid, String name, String pic, String sign) {
        return url(PASSPORT + "bind/weixin?token=%s&unionid=%s&name=%s&pic=%s&sign=%s", token, unionid, name, pic, sign);
    }

    public static String getQqBindUrl(String token, String expiresIn, String name, String pic, String openId,
                                      String gender, String sign, String unionid) {
        return url(PASSPORT + "bind/qq?token=%s&expiresIn=%s&name=%s&pic=%s&openid=%s&gender=%s&sign=%s&unionid=%s",
                token, expiresIn, name, pic, openId, gender, sign, unionid);
    }

    // Resources
    public static String getResourceListUrl(String puid) {
        return url(RES + "api/resource/list?puid=%s", puid);
    }

    public static String getResourceDetailUrl(String key) {
        return url(RES + "api/resource/detail?key=%s", key);
    }

    public static String getMoveResourcesUrl() {
        return url(RES + "api/resource/move");
    }

    public static String getDeleteResourcesUrl() {
        return url(RES + "api/resource/delete");
    }

    public static String getRecycleResourcesUrl() {
        return url(RES + "api/resource/recycle");
    }

    public static String getRenameResourceUrl() {
        return url(RES + "api/resource/rename");
    }

    public static String getUpdateResourceUrl() {
        return url(RES + "api/resource/update");
    }

    public static String getAddResourceUrl(String owner, String cataid, String key, long cfid, int source) {
        return url(RES + "api/resource/add?puid=%s&cataid=%s&key=%s&cfid=%s&source=%s", owner, cataid, key, cfid, source);
    }

    public static String getDeleteResourceUrl(String owner, String key, String cataid) {
        return url(RES + "api/resource/remove?puid=%s&key=%s&cataid=%s", owner, key, cataid);
    }

    public static String getResourceOrderUrl(String key, String cataid) {
        return url(RES + "api/resource/order?puid=%s&key=%s&cataid=%s", puid(), key, cataid);
    }

    public static String getAddByTypeUrl(Context context, int type, String uuid, String cataid) {
        return url(RES + "api/subscribe/add?puid=%s&type=%s&uuid=%s&cataid=%s", puid(), type, uuid, cataid);
    }

    public static String getDeleteByTypeUrl(Context context, int type, String uuid, String cataid) {
        return url(RES + "api/subscribe/remove?puid=%s&type=%s&uuid=%s&cataid=%s", puid(), type, uuid, cataid);
    }

    public static String getAddSiteUrl(Context context, String siteid) {
        return url(RES + "api/site/add?puid=%s&siteid=%s", puid(), siteid);
    }

    public static String getDeleteSiteUrl(Context context, String siteid, String uuid) {
        return url(RES + "api/site/remove?puid=%s&siteid=%s&uuid=%s", puid(), siteid, uuid);
    }

    public static String getRssCloudSyncUrl(String uid, String max) {
        return url(RES + "api/subscribe/list?puid=%s&max=%s", uid, max);
    }

    // Cloud disk
    public static String getVerifyUserUrl() {
        return url(CLOUD + "api/token/uservalid");
    }

    public static String getCheckFileUrl(String puid, String fileId, String token) {
        return url(CLOUD + "api/file/check?puid=%s&fileId=%s&_token=%s", puid, fileId, token);
    }

    public static String getPcUploadUrl() {
        return url(CLOUD + "api/file/upload");
    }
}
