package com.fanzhou.task;

/**
 * Callback of a background task; override the steps you need.
 */
public class TaskCallback {

    public void onPreExecute() {
    }

    /**
     * Result and progress come untyped; the override casts them to its task's types.
     */
    public void onPostExecute(Object result) {
    }

    public void onUpdateProgress(Object progress) {
    }
}
