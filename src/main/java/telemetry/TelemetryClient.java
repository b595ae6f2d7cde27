/*
 * A Google Play services API client that sends TelemetryData records. A static block registers an
 * Api named "ClientTelemetry.API" with TelemetryClientBuilder as its factory and a new client key.
 * log wraps each record in a TelemetryRequest, which runs against the connected
 * TelemetryClientImpl and is submitted as a best-effort write whose Task reports the result.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

/**
 * 遥测数据的客户端
 */
public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

    public static final int NO_FLAGS = 0;
    private static final Api.AbstractClientBuilder clientFactory;
    private static final Api.ClientKey clientKey;
    private static final Api telemetryApi;

    static {
        clientKey = new Api.ClientKey();
        clientFactory = new TelemetryClientBuilder();

        telemetryApi = new Api("ClientTelemetry.API", clientFactory, clientKey);
    }

    public TelemetryClient(Context context, TelemetryLoggingOptions clientOptions) {
        super(context, telemetryApi, clientOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public Task log(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        // Declares CLIENT_TELEMETRY as the feature the service must support, with automatic
        // resolution of a missing feature turned off.
        builder.setFeatures(TelemetryClientImpl.CLIENT_TELEMETRY);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequest(telemetryData));
        return doBestEffortWrite(builder.build());
    }
}
