package com.solmeza.multi.util;

import android.os.AsyncTask;

/**
 * Runs a callback's doInBackground off the main thread and hands its result to onPostExecute.
 */
public class AsyncTaskUtil extends AsyncTask<String, Integer, Object> {
    private IAsyncTaskCallBack mCallBack;

    public interface IAsyncTaskCallBack {
        Object doInBackground(String... str);

        void onPostExecute(Object result);
    }

    public AsyncTaskUtil setIAsyncTaskCallBack(IAsyncTaskCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    @Override
    protected Object doInBackground(String... params) {
        return mCallBack != null ? mCallBack.doInBackground(params) : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mCallBack != null) {
            mCallBack.onPostExecute(result);
        }
    }
}
