/*
 * Keeps the home skin mode in a static field for the life of the process; the setter stores any
 * int without checking it.
 */
package com.elnoren.mobile.main;

/**
 * 首页皮肤：0 默认，1 换肤包
 */
public class SkinManager {

    private static int skinMode;

    public static void setSkinMode(int mode) {
        skinMode = mode;
    }
}
