package com.solmeza.multi.presenter;

import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;

/**
 * The band's message-notice switches: kept in the database for the bound band and sent to it.
 */
public class NoticePresenter extends BasePresenter {

    public int addNotice(NoticeOnOff noticeOnOff) {
        if (isAvailable() != SUCCESS) {
            return isAvailable();
        }
        noticeOnOff.setDId(getBindId());
        DBHelper.getInstance().addNotice(noticeOnOff);
        return sendCmd(noticeOnOff, ProtocolEvt.SET_CMD_NOTICE.toIndex());
    }

    /** The stored switches, or all off when none are stored. */
    public NoticeOnOff getNotice() {
        NoticeOnOff notice = DBHelper.getInstance().getNotice(getBindId());
        if (notice == null) {
            notice = new NoticeOnOff();
            notice.setDId(getBindId());
        }
        return notice;
    }

    public void removeNotice() {
        DBHelper.getInstance().getDaoSession().getNoticeOnOffDao().deleteByKey(getBindId());
    }
}
