package com.solmeza.multi.inter;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;

/**
 * Progress and results of an activity (multi-sport record) sync.
 */
public interface IActivityCallBack {
    void syncActivityProcessBarReply(int progress);

    void syncActivityDataCompleteReply();

    void syncingActivityDataReply(SportData data);

    void syncActivityDataTimeOutReply();

    void getActivityCountReply(GetActivityCount count);
}
