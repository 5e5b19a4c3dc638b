package com.zalvelio.sportwatch.ble.action;

import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.nio.charset.StandardCharsets;

/**
 * An exchange of one ASCII command frame for one reply frame that starts with a known prefix; the result is read
 * from that reply, and no reply at all is a failure.
 */
public abstract class CommandReplyAction<T> extends BaseAction<T> {
    private final byte[] request;
    private final String replyPrefix;
    private byte[] reply;

    protected CommandReplyAction(byte[] request, String replyPrefix) {
        this.request = request;
        this.replyPrefix = replyPrefix;
    }

    protected CommandReplyAction(String command) {
        this(request(command), command);
    }

    /**
     * The command text as ASCII, then each value as one byte.
     */
    protected static byte[] request(String command, int... values) {
        byte[] text = command.getBytes(StandardCharsets.US_ASCII);
        byte[] request = new byte[text.length + values.length];
        System.arraycopy(text, 0, request, 0, text.length);
        for (int i = 0; i < values.length; i++) {
            request[text.length + i] = (byte) values[i];
        }
        return request;
    }

    /**
     * ASCII text from offset up to the first zero byte.
     */
    protected static String readText(byte[] data, int offset) {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }

    @Override
    public void fillRequest(byte[] value) {
        System.arraycopy(request, 0, value, 0, Math.min(request.length, value.length));
    }

    @Override
    public boolean isValidResponse(byte[] value) {
        return ByteUtils2.readString(value, replyPrefix.length()).equals(replyPrefix);
    }

    @Override
    public void parseResponse(byte[] value) {
        reply = value;
    }

    @Override
    protected void deliverResult() {
        if (reply == null) {
            notifyFailure();
        } else {
            notifySuccess(parseReply(reply));
        }
    }

    protected abstract T parseReply(byte[] reply);
}
