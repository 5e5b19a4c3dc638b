package com.garbebex.sharkey.messaging;

/**
 * A request to the SDK server, sent by a ProtocolHandler.
 */
public interface Transport {
    String buildMessage() throws Exception;

    String getServiceCode();

    int getTimeout();

    int getStatus();

    @Deprecated
    <T> T invoke(Transport transport, Invocation<T> invocation) throws Throwable;

    <T> T invoke(Invocation<T> invocation) throws Throwable;
}
