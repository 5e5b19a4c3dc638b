/*
 * First update stage: checks a firmware path or URI and reports a usable path or an error code.
 */
package com.garmetor.wristband.dfu;

public interface IDfuFileChecker {

    void prepare(String firmwarePathOrUri);

    void release();

    void setListener(Listener listener);


    interface Listener {

        void onError(int errorCode);

        void onPrepared(String firmwarePathOrUri);
    }

}
