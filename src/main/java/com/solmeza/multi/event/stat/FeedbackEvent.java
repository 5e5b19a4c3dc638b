package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.model.Log;

/**
 * Builds the log of a user's feedback.
 */
class FeedbackEvent {

    static Log createFeedbackLog(String feedbackType, String feedbackExtra) {
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_FEEDBACK);
        log.PutContent(EventStatConstant.KEY_FEEDBACK_TYPE, feedbackType);
        log.PutContent(EventStatConstant.KEY_FEEDBACK_EXTRA, feedbackExtra);
        CommonEvent.addCommonPara(log);
        return log;
    }
}
