package com.fanzhou.task;

import android.os.AsyncTask;

/**
 * The app's background task: an {@link AsyncTask} whose callbacks subclasses fill in.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
