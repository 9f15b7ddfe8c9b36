package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenreren.servicelib.Event;

/**
 * Binder interface for exchanging events and strings with a remote service.
 */
public interface IEventService extends IInterface
{
    String sendEvent(Event event) throws RemoteException;
    String fetchValue(String key) throws RemoteException;

    abstract class Stub extends Binder implements IEventService {

        public Stub() {
            this.attachInterface(this, decodeName(new char[]{}).intern());
        }

        /**
         * Cast an IBinder object into an IEventService interface, generating a proxy if needed.
         */
        public static IEventService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(decodeName(new char[]{}).intern());
            if (((iin != null) && (iin instanceof IEventService))) {
                return (IEventService) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = decodeName(new char[]{}).intern();
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    data.enforceInterface(descriptor);
                    Event _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Event.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _result = this.sendEvent(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_fetchValue: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.fetchValue(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_sendEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_fetchValue = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Decodes an obfuscated string with the permutation key.
         */
        private static String decodeName(char[] codes) {
            char[] result = CharPermuter.permuteChars(key, codes);
            for (int i = 4; (i < result.length); i++) {
                result[i] = ((char) (((result[i] ^ result[(i % 4)]) ^ ((i - 4) * key))));
            }
            String original = new String(result, 4, (result.length - 4));
            return original;
        }
        private static long key = 5482564942847449661L;

        /**
         * Client-side proxy that forwards calls over the binder.
         */
        static class Proxy2 implements IEventService {

            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Send the event
             * @param event The event message to be sent
             * @return Result of the operation
             */
            @Override
            public String sendEvent(Event event) throws RemoteException {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(decodeToken(new char[]{}, 38, ((byte) (65))).intern());
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Send a string to the remote side
             * @param key The string to be sent
             * @return The string the remote side replied with
             */
            @Override
            public String fetchValue(String key)
                    throws RemoteException {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(decodeToken(new char[]{}, 38, ((byte) (65))).intern());
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_fetchValue, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            private IBinder mRemote;
            private static char mRes = '\u0004';
            private static char[] mGoto = {};

            /**
             * Decodes an obfuscated string, two characters at a time.
             */
            private static String decodeToken(char[] codes, int k2, byte encode) {
                char[] transformed = mGoto;
                int CONST4 = k2;
                char key = mRes;
                char[] result = new char[k2];
                if ((((k2 % 2)) != 0)) {
                    // an odd trailing character is only shifted
                    CONST4 = k2 - 1;
                    result[CONST4] = ((char) ((codes[CONST4] - encode)));
                }
                int _i = 0;
                if ((CONST4 > 1)) {
                    for (; (_i < CONST4); ) {
                        char first = codes[_i];
                        char second = codes[(_i + 1)];
                        if (first != second) {
                            int row1 = GridMath.rowOf(first, key);
                            int col1 = GridMath.columnOf(first, key);
                            int row2 = GridMath.rowOf(second, key);
                            int col2 = GridMath.columnOf(second, key);
                            if (col1 == col2) {
                                int shifted1 = GridMath.shift(row1, key);
                                int shifted2 = GridMath.shift(row2, key);
                                result[_i] = transformed[GridMath.cellIndex(shifted1, col1, key)];
                                result[(_i + 1)] = transformed[GridMath.cellIndex(shifted2, col2, key)];
                            } else if (row1 == row2) {
                                int shifted1 = GridMath.shift(col1, key);
                                int shifted2 = GridMath.shift(col2, key);
                                result[_i] = transformed[GridMath.cellIndex(row1, shifted1, key)];
                                result[(_i + 1)] = transformed[GridMath.cellIndex(row2, shifted2, key)];
                            } else {
                                result[_i] = transformed[GridMath.cellIndex(row1, col2, key)];
                                result[(_i + 1)] = transformed[GridMath.cellIndex(row2, col1, key)];
                            }
                        } else {
                            result[_i] = ((char) ((first - encode)));
                            result[(_i + 1)] = ((char) ((second - encode)));
                        }
                        _i += 2;
                    }
                }
                return new String(result);
            }
        }
    }
}
