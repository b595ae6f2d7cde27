package telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import n2.i_2;

import s1.k_2;
import s1.l_2;

/**
 * 遥测数据的客户端
 */
public final class TelemetryClient extends p1.d_2 implements k_2 {

    public static final int NO_FLAGS = 0;
    private static final p1.a_2.a_3 clientFactory;
    private static final p1.a_2.g_2 clientKey;
    private static final p1.a_2 telemetryApi;

    static {
        clientKey = new p1.a_2.g_2();
        clientFactory = new TelemetryClientBuilder();

        // The key and factory are assigned first because the API object is built from them;
        // reordering would pass nulls.
        telemetryApi = new p1.a_2("ClientTelemetry.API", clientFactory, clientKey);
    }

    public TelemetryClient(Context context, l_2 clientOptions) {
        super(context, telemetryApi, clientOptions, p1.d_2.a_2.c);
    }

    @Override
    public i_2 b(TelemetryData telemetryData) {
        com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(d2.d_2.a);
        builder.c(false);
        // Each call wraps the data in a new TelemetryRequest, which performs the send when run.
        builder.b(new TelemetryRequest(telemetryData));
        return d(builder.a());
    }
}
