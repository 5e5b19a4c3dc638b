package com.garbebex.sharkey.net.protocol;

import com.garbebex.sharkey.messaging.Invocation;
import com.garbebex.sharkey.messaging.Transport;

public interface ProtocolHandler {
    <T> T execute(Transport transport, Invocation<T> invocation) throws Throwable;
}
