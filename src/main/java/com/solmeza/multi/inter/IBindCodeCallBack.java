package com.solmeza.multi.inter;

/**
 * Result of binding a band.
 */
public interface IBindCodeCallBack {
    void bindSuccess();

    void bindAuth();

    void bindFail();
}
