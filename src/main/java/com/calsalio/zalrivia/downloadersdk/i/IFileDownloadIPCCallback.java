/*
 * Defines a one-method Binder interface that carries a MessageSnapshot between processes.
 * CallbackStub is the receiving side: onTransact checks the interface token, reads a presence flag
 * and then the snapshot, and calls callback. asInterface returns the local object when the binder
 * lives in this process and otherwise wraps it in CallbackProxy, whose callback writes the token,
 * flag and snapshot and sends them. Sender and receiver must write and read the same sequence.
 */
package com.calsalio.zalrivia.downloadersdk.i;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calsalio.zalrivia.downloadersdk.third.message.MessageSnapshot;

public interface IFileDownloadIPCCallback extends IInterface {
    void callback(MessageSnapshot snapshot) throws RemoteException;

    abstract class CallbackStub extends Binder implements IFileDownloadIPCCallback {
        /**
         * The same string is written as a literal wherever a descriptor is needed, so changing it
         * means changing every copy.
         */
        private static final String DESCRIPTOR = "com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback";
        static final int TRANSACTION_callback = 1;

        /**
         * Registering the descriptor lets queryLocalInterface on this binder return the object
         * itself.
         */
        public CallbackStub() {
            this.attachInterface(this, "com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback");
        }

        public static IFileDownloadIPCCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback");
                // The instanceof check means that a local object of another type still gets a
                // proxy.
                return iin != null && iin instanceof IFileDownloadIPCCallback ? (IFileDownloadIPCCallback) iin : new CallbackStub.CallbackProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback");
                    MessageSnapshot _arg0;
                    // A nonzero int means a snapshot follows; 0 yields a null argument, mirroring
                    // the 1 or 0 that the proxy writes.
                    if (0 != data.readInt()) {
                        _arg0 = MessageSnapshot.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.callback(_arg0);
                    return true;
                // Answers with the descriptor string instead of calling callback.
                case 1598968902:
                    reply.writeString("com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class CallbackProxy implements IFileDownloadIPCCallback {
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback";
            }

            @Override
            public void callback(MessageSnapshot snapshot) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.calsalio.zalrivia.downloadersdk.i.IFileDownloadIPCCallback");
                    if (snapshot != null) {
                        _data.writeInt(1);
                        snapshot.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Uses code 1 to match TRANSACTION_callback and passes no reply parcel, so
                    // nothing is read back; the parcel is recycled in finally even if transact
                    // throws.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
