/*
 * Holds a per-install identifier. init loads it from the private "studyConfig" preferences, or
 * makes it and saves it there on the first run. getInstance returns null until init has run.
 */
package com.elnoren.mobile.study.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 学习通配置：本机唯一标识，首次 init 时生成并保存。
 */
public class StudyConfig {

    private static StudyConfig instance;

    private String uniqueId;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("studyConfig", Context.MODE_PRIVATE);
        StudyConfig config = new StudyConfig();
        config.uniqueId = prefs.getString("uniqueId", null);
        if (config.uniqueId == null) {
            // A random UUID with its four dashes removed, which leaves 32 hex characters.
            config.uniqueId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uniqueId", config.uniqueId).commit();
        }
        // Each init call installs a fresh instance that reuses the stored id.
        instance = config;
    }

    public static StudyConfig getInstance() {
        return instance;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
