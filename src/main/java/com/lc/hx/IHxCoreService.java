/*
 * Declares a Binder interface with no methods of its own, in the Stub/Proxy shape. A service
 * returns a Stub subclass as its binder, and clients turn the received IBinder back into the
 * interface with asInterface.
 */
package com.lc.hx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 核心服务接口
 */
public interface IHxCoreService extends IInterface {

    abstract class Stub extends Binder implements IHxCoreService {

        private static final String DESCRIPTOR = "com.lc.hx.IHxCoreService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IHxCoreService interface, generating
         * a proxy if needed.
         */
        public static IHxCoreService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process answers queryLocalInterface with the attached Stub,
            // which is returned directly. A remote binder returns null here and is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHxCoreService) {
                return (IHxCoreService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the descriptor query is handled here; every other code goes to Binder's default
            // handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHxCoreService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
