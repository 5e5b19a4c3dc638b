/*
 * Gives access to one named reader through a SmartcardService tied to an SEService. Each public
 * operation first checks that the SEService is still connected and throws IllegalStateException if
 * not. It then calls the smartcard service, which reports failures either by filling a
 * SmartcardError or by throwing RemoteException. openSession and closeSessions share one lock so
 * they never interleave on the same reader.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi;

import android.os.RemoteException;

import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardError;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardService;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardSession;

import java.io.IOException;

public class Reader {

    private final String name;

    private final SEService seService;

    /**
     * Guards the session calls on smartcardService; isSecureElementPresent does not take it.
     */
    private final Object lock = new Object();

    private SmartcardService smartcardService;

    /**
     * Package-private, so readers are only built inside this package, normally by the SEService
     * that owns them.
     */
    Reader(SEService seService, SmartcardService smartcardService, String name) {
        this.name = name;
        this.seService = seService;
        this.smartcardService = smartcardService;

    }

    public String getName() {
        return name;
    }

    public Session openSession() throws IOException {
        // A null or disconnected service is a caller error, so it is reported as
        // IllegalStateException rather than IOException.
        if ((seService == null) || !seService.isConnected()) {
            throw new IllegalStateException("service is not connected");
        }

        Session session;
        synchronized (lock) {
            try {
                // The service writes any failure into this error object instead of throwing it, so
                // it must be checked before a Session is built.
                SmartcardError error = new SmartcardError();
                SmartcardSession ss = smartcardService.openSession(error);
                if (error.isSet()) {
                    error.throwException();
                }
                // The session keeps a back-reference to this reader, which gives it access to the
                // owning SEService.
                session = new Session(ss, this);
            } catch (RemoteException e) {
                // Only the message of the remote failure is kept; the original exception is not
                // attached as the cause.
                throw new IOException(e.getMessage());
            }
        }
        return session;

    }


    public boolean isSecureElementPresent() {
        if ((seService == null || !seService.isConnected())) {
            throw new IllegalStateException("service is not connected");
        }
        try {
            // A RemoteException here becomes an unchecked IllegalStateException, unlike
            // openSession, which turns it into the checked IOException.
            return smartcardService.isSecureElementPresent();
        } catch (RemoteException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public SEService getSEService() {
        return seService;
    }

    public void closeSessions() {
        if ((seService == null || !seService.isConnected())) {
            throw new IllegalStateException("service is not connected");
        }
        synchronized (lock) {
            SmartcardError error = new SmartcardError();
            try {
                smartcardService.closeSessions(error);
            } catch (RemoteException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
    }


}
