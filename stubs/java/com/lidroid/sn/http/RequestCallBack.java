// Stand-in (com.lidroid.sn HTTP helper): the answer to one request, on the main thread.
package com.lidroid.sn.http;

public abstract class RequestCallBack {
    public abstract void onSuccess(int statusCode, String result);

    /** error is null when the server answered with a status other than 2xx; msg then holds status and body */
    public abstract void onFailure(Exception error, String msg);
}
