package com.solmeza.multi.inter;

/**
 * Told when the band has asked for and been sent its settings.
 */
public interface ISynConfigCallBack {
    void synConfig();
}
