/*
 * Declares a one-method telemetry binder interface and a client-side Proxy. The Proxy marshals
 * sendTelemetry into a Parcel and sends it to the remote binder as a one-way transaction.
 */
package telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * 遥测服务接口: the client-telemetry service of Google Play services.
 */
public interface TelemetryService extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    /**
     * First user transaction code; the Proxy sends every sendTelemetry call under it.
     */
    int TRANSACTION_SEND_TELEMETRY = IBinder.FIRST_CALL_TRANSACTION;

    void sendTelemetry(TelemetryData telemetryData) throws RemoteException;

    /**
     * Sends the call across the binder: interface token, a non-null marker, then the parcelable.
     */
    final class Proxy implements TelemetryService {
        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void sendTelemetry(TelemetryData telemetryData) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(1);
                telemetryData.writeToParcel(data, 0);
                // FLAG_ONEWAY makes transact return without waiting for the service, which is why
                // no reply parcel is passed.
                remote.transact(TRANSACTION_SEND_TELEMETRY, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycling in finally returns the parcel to the pool even when transact throws
                // RemoteException.
                data.recycle();
            }
        }
    }
}
