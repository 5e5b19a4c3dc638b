package com.garbebex.sharkey.messaging;

/**
 * Reads the server's answer to a Transport.
 */
public interface Invocation<T> {
    void parse(String resultXml) throws Exception;

    MessageHead getHead();

    T getBody();
}
