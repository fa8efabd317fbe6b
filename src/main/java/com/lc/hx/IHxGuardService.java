/*
 * Defines an empty Binder interface using the Stub and Proxy pair. A service can expose an
 * IBinder, and a bound client can recover an IHxGuardService from it through asInterface, locally
 * or across processes.
 */
package com.lc.hx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务保护接口
 */
public interface IHxGuardService extends IInterface {

    abstract class Stub extends Binder implements IHxGuardService {

        private static final String DESCRIPTOR = "com.lc.hx.IHxGuardService";

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object when the caller
            // shares its process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IHxGuardService interface, generating
         * a proxy if needed.
         */
        public static IHxGuardService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Null input yields null. A local match is cast and returned as is; otherwise the raw
            // binder is wrapped, so asBinder hands back the remote handle.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHxGuardService) {
                return (IHxGuardService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor string and leaves other
                // codes to Binder.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHxGuardService {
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
