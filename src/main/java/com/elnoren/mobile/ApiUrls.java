package com.elnoren.mobile;

/**
 * The addresses of the app's servers.
 */
public class ApiUrls {

    private static final String CLOUD_URL = "https://cloud.example/";

    /** A book's detail, by download id, save path and service type. */
    public static final String BOOK_DETAIL_URL = "http://mobile.elnoren.com/book/detail?id=%s&path=%s&type=%s";

    public static String getVerifyUserUrl() {
        return CLOUD_URL + "api/token/uservalid";
    }

    public static String getCheckFileUrl(String puid, String objectId, String token) {
        return CLOUD_URL + "api/checkfile?puid=" + puid + "&objectid=" + objectId + "&_token=" + token;
    }

    public static String getPcUploadUrl() {
        return CLOUD_URL + "api/pcupload";
    }
}
