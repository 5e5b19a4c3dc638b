package com.solmeza.multi.inter;

import com.solmeza.multi.entity.ShortcutReply;

/**
 * Reply of setShortCut.
 */
public interface IShortCutCallBack {
    void shortCutCallBack(ShortcutReply reply);
}
