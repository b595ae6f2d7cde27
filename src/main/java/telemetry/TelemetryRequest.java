package telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import n2.j_2;

import q1.i_2;

/**
 * 遥测数据请求
 */
public final class TelemetryRequest implements i_2 {
    public final TelemetryData telemetryData;

    public TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public void a(Object gmsClient, Object completer) {
        TelemetryData telemetryData = this.telemetryData;
        com.google.android.gms.common.internal.b_2 client = (TelemetryClientImpl) gmsClient;

        j_2 taskCompletionSource = (j_2) completer;
        int sdkVersion = TelemetryClient.NO_FLAGS;
        ((TelemetryService) client.getService()).sendTelemetry(telemetryData);
        // Reached only after sendTelemetry returns, so an exception from the send skips this call.
        taskCompletionSource.c(null);
    }
}
