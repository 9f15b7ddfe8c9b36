/*
 * Defines a one-method Binder callback through which a remote process delivers a balance image for
 * a SIM slot. BalanceCallbackStub is the receiving side: it unpacks transaction 1 and calls
 * notifyBalance on its subclass. BalanceCallbackProxy is the sending side, packing the same three
 * arguments into a Parcel for the remote binder. asInterface chooses between the two.
 */
package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BalanceCallback extends IInterface
{
    abstract class BalanceCallbackStub extends Binder implements BalanceCallback {
        public BalanceCallbackStub()
        {
            // Binding this interface
            this.attachInterface(this, "com.selberio.riba.ipc.IBalanceCB");
        }

        /**
         * Returns the object itself when the binder lives in this process and implements the
         * interface, so calls skip marshalling; otherwise it wraps the binder in a proxy.
         */
        public static BalanceCallback asInterface(IBinder obj) {
            if(obj == null)
            {
                return null;
            }
            IInterface i = obj.queryLocalInterface("com.selberio.riba.ipc.IBalanceCB");

            if(i != null && i instanceof BalanceCallback)
            {
                return(BalanceCallback) i;
            }
            return new BalanceCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selberio.riba.ipc.IBalanceCB");
                    return true;
                // Reads the slot, tag and image in the exact order the proxy writes them; changing
                // the order on only one side would misread the data.
                case 1:
                    data.enforceInterface("com.selberio.riba.ipc.IBalanceCB");
                    notifyBalance(data.readInt(), data.createCharArray(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class BalanceCallbackProxy implements BalanceCallback
        {
            private IBinder remote;

            BalanceCallbackProxy(IBinder obj)
            {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyBalance(int simSlot, char[] icon_tag, byte[] icon) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.selberio.riba.ipc.IBalanceCB");
                    data.writeInt(simSlot);
                    data.writeCharArray(icon_tag);
                    data.writeByteArray(icon);
                    // Flags 0 makes the call wait for the reply, and readException rethrows any
                    // exception the remote notifyBalance reported.
                    remote.transact(1,data,reply,0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void notifyBalance(int simSlot, char[] icon_tag, byte[] icon) throws RemoteException;
}
