/*
 * Process-wide static fields for the course module's signed-in user. They stay null until set is
 * called, and they are readable from anywhere without an instance.
 */
package com.elnoren.fanya.common;

/**
 * 课程模块的登录用户
 */
public class FanyaSession {

    public static String uid;
    public static String puid;
    public static String fid;
    public static String name;
    public static String schoolName;
    public static String cookie;

    /**
     * Overwrites all six fields in one call; passing null clears that field.
     */
    public static void set(String uid, String puid, String fid, String name, String schoolName, String cookie) {
        FanyaSession.uid = uid;
        FanyaSession.puid = puid;
        FanyaSession.fid = fid;
        FanyaSession.name = name;
        FanyaSession.schoolName = schoolName;
        FanyaSession.cookie = cookie;
    }
}
