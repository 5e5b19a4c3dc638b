/*
 * Defines a Binder IPC contract for step-count queries and carries the calls across processes. A
 * client turns an IBinder into the interface with Stub.asInterface. In the same process it gets
 * the service object itself; otherwise it gets a Proxy that writes the interface token and
 * arguments into a Parcel, sends them with a numeric transaction code, and reads back either an
 * exception or the result. On the serving side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes the reply. Proxy and Stub must
 * agree on codes, argument order and reply layout for every method.
 */
package cn.brisavan.stepcounter.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {
    /**
     * Service-side base class: a concrete subclass supplies the five interface methods, and this
     * class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements ISportStepInterface {
        /**
         * Written first into every request and checked on receipt; also the key the local object
         * is registered under, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "cn.brisavan.stepcounter.lib.ISportStepInterface";
        /**
         * Transaction codes shared by Stub and Proxy; changing one side alone sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_deleteCacheData = 3;
        static final int TRANSACTION_getCurrentTimeSportStep = 1;
        static final int TRANSACTION_getTodaySportStepArray = 2;
        static final int TRANSACTION_getTodaySportStepArrayByDate = 4;
        static final int TRANSACTION_getTodaySportStepArrayByStartDateAndDays = 5;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when one is registered under the
         * descriptor, and a new Proxy wrapping the binder otherwise.
         */
        public static ISportStepInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISportStepInterface)) {
                return new Proxy(obj);
            }
            return (ISportStepInterface) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by code: handled codes return true, and unknown ones go to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _result;
            switch (code) {
                case TRANSACTION_getCurrentTimeSportStep /*1*/:
                    // Throws if the caller's token differs from the descriptor, so a request built
                    // for another interface is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result2 = getCurrentTimeSportStep();
                    // Marks the reply as successful; Proxy's readException expects this header
                    // before the result value.
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_getTodaySportStepArray /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getTodaySportStepArray();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_deleteCacheData /*3*/:
                    boolean _result3;
                    data.enforceInterface(DESCRIPTOR);
                    if (deleteCacheData(data.readLong())) {
                        _result3 = true;
                    } else {
                        _result3 = false;
                    }
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case TRANSACTION_getTodaySportStepArrayByDate /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getTodaySportStepArrayByDate(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getTodaySportStepArrayByStartDateAndDays /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: the string first, then
                    // the int.
                    _result = getTodaySportStepArrayByStartDateAndDays(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 1598968902:
                    // Answers with the descriptor alone, without the token check the other codes
                    // make.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISportStepInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getCurrentTimeSportStep() throws RemoteException {
                int _result = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes a two-way call that blocks until the reply arrives.
                    this.mRemote.transact(TRANSACTION_getCurrentTimeSportStep, _data, _reply, 0);
                    // Rethrows an exception recorded on the service side instead of reading a
                    // result.
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getTodaySportStepArray() throws RemoteException {
                String str = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getTodaySportStepArray, _data, _reply, 0);
                    _reply.readException();
                    str = _reply.readString();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean deleteCacheData(long date) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The long is the only argument; Stub reads it with readLong at the same
                    // position.
                    _data.writeLong(date);
                    this.mRemote.transact(Stub.TRANSACTION_deleteCacheData, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getTodaySportStepArrayByDate(String date) throws RemoteException {
                String str = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(date);
                    this.mRemote.transact(TRANSACTION_getTodaySportStepArrayByDate, _data, _reply, 0);
                    _reply.readException();
                    str = _reply.readString();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getTodaySportStepArrayByStartDateAndDays(String startDate, int days) throws RemoteException {
                String str = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(startDate);
                    // Order must mirror the Stub: the startDate string, then the days int.
                    _data.writeInt(days);
                    this.mRemote.transact(TRANSACTION_getTodaySportStepArrayByStartDateAndDays, _data, _reply, 0);
                    _reply.readException();
                    str = _reply.readString();
                    return str;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    int getCurrentTimeSportStep() throws RemoteException;

    String getTodaySportStepArray() throws RemoteException;

    boolean deleteCacheData(long date) throws RemoteException;

    String getTodaySportStepArrayByDate(String date) throws RemoteException;

    String getTodaySportStepArrayByStartDateAndDays(String startDate, int days) throws RemoteException;
}
