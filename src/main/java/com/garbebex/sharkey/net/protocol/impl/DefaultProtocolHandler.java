package com.garbebex.sharkey.net.protocol.impl;

import com.garbebex.sharkey.messaging.Invocation;
import com.garbebex.sharkey.messaging.Transport;
import com.garbebex.sharkey.net.protocol.ProtocolHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts the request's XML to the SDK server, at the path of its service code, and parses the
 * answer.
 */
public class DefaultProtocolHandler implements ProtocolHandler {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultProtocolHandler.class.getSimpleName());

    @Override
    public <T> T execute(Transport transport, Invocation<T> invocation) throws Throwable {
        String message = transport.buildMessage();
        URL url = new URL(System.getProperty("host.sharkey.vendor.example", "https://sharkey.vendor.example")
                + "/service/" + transport.getServiceCode());
        LOG.debug("post {} to {}", message, url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(transport.getTimeout());
            conn.setReadTimeout(transport.getTimeout());
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                result.write(buf, 0, n);
            }
            in.close();
            String resultXml = new String(result.toByteArray(), StandardCharsets.UTF_8);
            LOG.debug("resp {}", resultXml);
            invocation.parse(resultXml);
            return invocation.getBody();
        } finally {
            conn.disconnect();
        }
    }
}
