package com.garbebex.sharkey.messaging;

/**
 * The body of a message; each request's body extends it.
 */
public class MessageBody {
}
