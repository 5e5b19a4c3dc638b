package com.garbebex.sharkey.net.business.sdk.response;

import com.garbebex.sharkey.messaging.MessageBody;
import com.garbebex.sharkey.messaging.XmlResponse;

/**
 * An answer whose body is not needed; callers read its head's ResultCode.
 */
public class ResultHolder extends XmlResponse<MessageBody> {
    @Override
    protected Class<MessageBody> bodyClass() {
        return MessageBody.class;
    }
}
