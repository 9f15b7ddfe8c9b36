package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The page's usage log, bound from YouJuService: scrolls, card exposures, resume/pause, daily use.
 */
public interface IYouJuService extends IInterface {

    void logScrollDown() throws RemoteException;

    void logScrollUp() throws RemoteException;

    void logCardExpose(String card) throws RemoteException;

    void logResume() throws RemoteException;

    void logPause() throws RemoteException;

    void logDailyActive() throws RemoteException;

    abstract class Stub extends Binder implements IYouJuService {

        private static final String DESCRIPTOR = IYouJuService.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's interface when it runs in this process, else null.
         */
        public static IYouJuService asInterface(IBinder binder) {
            return binder == null ? null : (IYouJuService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
