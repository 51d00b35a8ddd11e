/*
 * Wipes the user's state in two independent steps: the "userData" preferences file, and what
 * FileDeleter removes under PathUtils.usersDir.
 */
package com.fanzhou.util;

import android.content.Context;

import com.elnoren.bookshelf.imports.FileDeleter;
import com.elnoren.util.PathUtils;

import java.io.File;

/**
 * 清除用户数据
 */
public class UserDataUtil {

    /** 清除当前用户的设置 */
    public static void clearUserData(Context context) {
        // commit writes synchronously on the calling thread before returning.
        context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** 清除本地的用户文件 */
    public static void clearLocalData(Context context) {
        new FileDeleter().delete(new File(PathUtils.usersDir));
    }
}
