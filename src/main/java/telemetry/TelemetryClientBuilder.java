/*
 * The factory the telemetry Api uses to create its connected client: buildClient casts the service
 * options to TelemetryLoggingOptions and passes them, with everything else unchanged, to
 * TelemetryClientImpl.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * 遥测客户端构建器
 */
final class TelemetryClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public Api.Client buildClient(Context context, Looper looper, ClientSettings clientOptions, Object serviceOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        // The cast relies on TelemetryClient handing TelemetryLoggingOptions to GoogleApi; any
        // other options type throws ClassCastException here.
        TelemetryLoggingOptions options = (TelemetryLoggingOptions) serviceOptions;
        return new TelemetryClientImpl(context, looper, clientOptions, options, connectionCallbacks, onConnectionFailedListener);
    }
}
