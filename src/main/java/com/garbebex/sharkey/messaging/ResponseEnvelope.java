package com.garbebex.sharkey.messaging;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The server's answer: the head in clear, the body encrypted as hex and the MAC of both.
 */
@XStreamAlias("AppData")
public class ResponseEnvelope {
    @XStreamAsAttribute
    private String type;
    @XStreamAlias("Head")
    private MessageHead head;
    @XStreamAlias("Body")
    private String body;
    @XStreamAlias("Mac")
    private String mac;

    public MessageHead getHead() {
        return head;
    }

    public String getBody() {
        return body;
    }

    public String getMac() {
        return mac;
    }
}
