/*
 * Keeps an in-memory copy of the private "studyHomeSetting" preferences. loadSettings replaces the
 * copy with what is stored, and clearSettings empties both the copy and the file.
 */
package com.elnoren.mobile.study.home;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页设置，保存在 "studyHomeSetting" 中。
 */
public class StudyHomeSetting {

    private static final StudyHomeSetting instance = new StudyHomeSetting();

    private final Map<String, Object> settings = new HashMap<>();

    public static StudyHomeSetting getInstance() {
        return instance;
    }

    public void loadSettings(Context context) {
        settings.clear();
        // getAll gives every stored key with its value, whatever the value's type.
        settings.putAll(context.getSharedPreferences("studyHomeSetting", Context.MODE_PRIVATE).getAll());
    }

    public void clearSettings(Context context) {
        settings.clear();
        context.getSharedPreferences("studyHomeSetting", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
