package com.landicorp.android.landibandb3sdk.bean;

/**
 * The band's reminders: LDTag is the bit in the band's remind bitmap, lklTag the index in the
 * caller's array.
 */
public enum LDRemindType {
    REMIND_CALL(0, 0), REMIND_SMS(1, 1), REMIND_QQ(2, 2), REMIND_WECHAT(3, 3), REMIND_WEIBO(4, 4),
    REMIND_SITTING(5, 5), REMIND_LOST(6, 6), REMIND_HAND_UP(7, 7);

    private final int ldTag;
    private final int lklTag;

    LDRemindType(int ldTag, int lklTag) {
        this.ldTag = ldTag;
        this.lklTag = lklTag;
    }

    public int getLDTag() {
        return ldTag;
    }

    public int getLklTag() {
        return lklTag;
    }
}
