/*
 * An eagerly created singleton whose load answers at once, on the calling thread, by handing the
 * callback its own shared course list instance.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class FanyaCourseLoader {

    private static final FanyaCourseLoader instance = new FanyaCourseLoader();

    private final List<Object> courses = new ArrayList<>();

    public static FanyaCourseLoader getInstance() {
        return instance;
    }

    public void load(Context context, String keyword, Callback callback) {
        // With a null callback, load does nothing.
        if (callback != null) {
            callback.onLoaded(courses);
        }
    }

    public interface Callback {
        void onLoaded(List<Object> courses);
    }
}
