/*
 * Configures a GmsClient connection to the Play services client-telemetry service. It names the
 * start action and the service descriptor, and declares the single CLIENT_TELEMETRY feature. It
 * wraps the bound IBinder in TelemetryService.Proxy, so callers get a typed sendTelemetry method.
 */
package telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * 遥测服务的客户端: binds Google Play services' client-telemetry service.
 */
public final class TelemetryClientImpl extends GmsClient<TelemetryService> {
    static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);
    /**
     * Service id passed to GmsClient by the constructor.
     */
    private static final int CLIENT_TELEMETRY_SERVICE_ID = 270;

    public TelemetryClientImpl(Context context, Looper looper, ClientSettings clientSettings,
                               TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks,
                               OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, CLIENT_TELEMETRY_SERVICE_ID, clientSettings, connectionCallbacks,
                onConnectionFailedListener);
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected String getServiceDescriptor() {
        // Shares TelemetryService.DESCRIPTOR with the interface token that Proxy writes into each
        // call, so the two stay in step.
        return TelemetryService.DESCRIPTOR;
    }

    @Override
    public Feature[] getApiFeatures() {
        return new Feature[]{CLIENT_TELEMETRY};
    }

    @Override
    protected boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    protected TelemetryService createServiceInterface(IBinder binder) {
        // A null binder gives no proxy rather than a Proxy wrapping null.
        if (binder == null) {
            return null;
        }
        return new TelemetryService.Proxy(binder);
    }
}
