package com.dalrerio.allapps.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask with its own executor for category queries, so they run one at a time and do not
 * wait behind other tasks.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Executor THREAD_POOL_EXECUTOR_FOR_CATEGORY = Executors.newSingleThreadExecutor();
}
