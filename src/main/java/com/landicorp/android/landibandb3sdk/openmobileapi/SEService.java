package com.landicorp.android.landibandb3sdk.openmobileapi;

import android.content.Context;

import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardService;
import com.landicorp.android.landibandb3sdk.openmobileapi.transport.SecureElementTransport;

/**
 * Entry of the Open-Mobile-API-style access to the band's SE: connects to the band service and
 * then offers the SE as a Reader.
 */
public class SEService {

    public interface SEServiceListener {
        void onConnected(SEService service);

        void onDisconnected();
    }

    private final SEServiceListener listener;
    private final SeTransportImpl transport;
    private volatile boolean connected;
    private SmartcardService smartcardService;

    public SEService(Context context, SEServiceListener listener) {
        this.listener = listener;
        transport = new SeTransportImpl(context, new SeTransportImpl.ConnectionListener() {
            @Override
            public void onConnected(SecureElementTransport transport) {
                smartcardService = new SmartcardService(transport);
                connected = true;
                if (SEService.this.listener != null) {
                    SEService.this.listener.onConnected(SEService.this);
                }
            }

            @Override
            public void onDisconnected() {
                connected = false;
                if (SEService.this.listener != null) {
                    SEService.this.listener.onDisconnected();
                }
            }
        });
        transport.connect();
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service is not connected");
        }
        return new Reader[]{new Reader(this, smartcardService, "SE")};
    }

    public void shutdown() {
        connected = false;
        transport.disconnect();
    }
}
