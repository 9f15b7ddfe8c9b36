/*
 * A Binder callback that carries call-cost data as a byte array the callee fills in, used as an
 * out parameter. On the sending side, Proxy2 writes only the array length (-1 for null), makes a
 * blocking call and copies the returned bytes into the caller's array. On the receiving side, Stub
 * allocates a zeroed array of that length, lets onCostData fill it, and writes it back after a
 * no-exception marker.
 */
package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CostCallback extends IInterface {
    public abstract void onCostData(byte[] cost) throws RemoteException;

    public static abstract class Stub extends Binder implements CostCallback {

        public Stub() {
            this.attachInterface(this, "com.selberio.riba.ipc.ICallCostCB");
        }

        public static CostCallback asInterface(android.os.IBinder obj) {
            if (obj==null) return null;
            IInterface iface = obj.queryLocalInterface("com.selberio.riba.ipc.ICallCostCB");
            if (iface != null && iface instanceof CostCallback) return (CostCallback) iface;
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub itself is the binder that remote peers call.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.selberio.riba.ipc.ICallCostCB");
                    return true;
                }
                case TRANSACTION_onCostData:
                    data.enforceInterface("com.selberio.riba.ipc.ICallCostCB");
                    // Only the length crosses the wire, not the contents; -1 yields a null array.
                    int len = data.readInt();
                    // For example, len 8 gives a new zeroed byte[8] for onCostData to fill.
                    byte[] cost = len<0?null:new byte[len];
                    this.onCostData(cost);
                    // The exception marker must come before the array, matching the proxy's
                    // readException followed by readByteArray.
                    reply.writeNoException();
                    reply.writeByteArray(cost);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onCostData = FIRST_CALL_TRANSACTION;

        static class Proxy2 implements CostCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void onCostData(byte[] cost) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selberio.riba.ipc.ICallCostCB");
                    if (cost == null) data.writeInt(-1);
                    else data.writeInt(cost.length);
                    // Flags of 0 make this a two-way call that blocks until the receiver has
                    // filled and returned the array.
                    remote.transact(TRANSACTION_onCostData, data, reply, 0);
                    reply.readException();
                    // readByteArray copies into the existing array and needs the returned length
                    // to equal cost.length; that holds because the receiver allocates exactly the
                    // length that was sent.
                    reply.readByteArray(cost);
                } finally {
                    // Both parcels are recycled even when the call fails.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
