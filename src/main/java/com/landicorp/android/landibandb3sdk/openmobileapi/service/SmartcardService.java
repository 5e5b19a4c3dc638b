package com.landicorp.android.landibandb3sdk.openmobileapi.service;

import android.os.RemoteException;

import com.landicorp.android.landibandb3sdk.openmobileapi.transport.SecureElementTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * The SE reader service over the band transport; it keeps the open sessions.
 */
public class SmartcardService {
    private final SecureElementTransport transport;
    private final List<SmartcardSession> sessions = new ArrayList<SmartcardSession>();

    public SmartcardService(SecureElementTransport transport) {
        this.transport = transport;
    }

    public SmartcardSession openSession(SmartcardError error) throws RemoteException {
        if (!transport.isConnected()) {
            error.set(new java.io.IOException("secure element not connected"));
            return null;
        }
        SmartcardSession session = new SmartcardSession(transport);
        sessions.add(session);
        return session;
    }

    public boolean isSecureElementPresent() throws RemoteException {
        return transport.isConnected() && transport.getAtr() != null;
    }

    public void closeSessions(SmartcardError error) throws RemoteException {
        for (SmartcardSession session : sessions) {
            session.close(error);
        }
        sessions.clear();
    }
}
