/*
 * Defines a Binder interface with two calls: register a BalanceCallback for a SIM slot, and ask
 * for a balance with a CostCallback that receives the result. Stub is the receiving side. Its
 * onTransact checks the interface token, reads the arguments in the same order Proxy2 writes them,
 * and calls the abstract method. asInterface returns the local object when the binder lives in the
 * same process, and wraps a remote binder in Proxy2 otherwise. Both calls are one-way, so the
 * caller gets no reply and no remote exception.
 */
package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Balance extends IInterface {
    public abstract void registerCallback(int simSlot, BalanceCallback mBc) throws RemoteException;
    public abstract void queryBalance(int simSlot,int ussdIndex,CostCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements Balance {
        public Stub() {
            // Registers the descriptor so that queryLocalInterface on this binder returns the
            // object itself, which lets asInterface skip the proxy within the same process.
            this.attachInterface(this, "com.selberio.riba.ipc.IBalance");
        }

        public static Balance asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null interface rather than a proxy.
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface("com.selberio.riba.ipc.IBalance");
            if (iface!=null && iface instanceof Balance) return (Balance)iface;
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string the other cases
                // check.
                case  INTERFACE_TRANSACTION: {
                    reply.writeString("com.selberio.riba.ipc.IBalance");
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Throws SecurityException if the parcel's token does not match the
                    // descriptor, before any argument is read.
                    data.enforceInterface("com.selberio.riba.ipc.IBalance");
                    int simSlot = data.readInt();
                    // The callback arrives as a binder and is wrapped by its own asInterface; a
                    // null binder gives a null callback.
                    BalanceCallback callback = BalanceCallback.BalanceCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(simSlot, callback);
                    // No reply is written, because the proxy sends one-way with a null reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_queryBalance: {
                    data.enforceInterface("com.selberio.riba.ipc.IBalance");
                    int simSlot = data.readInt();
                    int ussdIndex = data.readInt();
                    CostCallback cb = CostCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryBalance(simSlot,ussdIndex,cb);
                    return true;
                }
            }
            // Other codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Both sides must use the same codes, so changing these numbers breaks callers built
         * against the current values.
         */
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_queryBalance = FIRST_CALL_TRANSACTION + 1;

        static class Proxy2 implements Balance {
            private android.os.IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(int simSlot, BalanceCallback callback) throws RemoteException {
                // Only a data parcel is needed: with FLAG_ONEWAY, transact returns at once without
                // waiting, so no reply parcel or remote exception reaches the caller.
                Parcel data  = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selberio.riba.ipc.IBalance");
                    // The write order must match the reads in onTransact: slot first, then the
                    // callback binder.
                    data.writeInt(simSlot);
                    data.writeStrongBinder(callback!=null?callback.asBinder():null);
                    remote.transact(TRANSACTION_registerCallback, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void queryBalance(int simSlot,int ussdIndex,CostCallback cb) throws RemoteException {
                Parcel data  = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selberio.riba.ipc.IBalance");
                    data.writeInt(simSlot);
                    // ussdIndex goes between slot and callback, matching the read order in the
                    // TRANSACTION_queryBalance case.
                    data.writeInt(ussdIndex);
                    data.writeStrongBinder(cb!=null?cb.asBinder():null);
                    remote.transact(TRANSACTION_queryBalance, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

}
