package telemetry;

import android.content.Context;
import android.os.Looper;

import q1.h_2;

import s1.l_2;

/**
 * 遥测客户端构建器
 */
final class TelemetryClientBuilder extends p1.a_2.a_3 {
    @Override
    public p1.a_2.f_2 b(Context context, Looper looper, s1.c_2 clientOptions, Object serviceOptions, q1.c_2 connectionCallbacks, h_2 onConnectionFailedListener) {
        // Throws ClassCastException for service options of any other type; null passes the cast.
        l_2 options = (l_2) serviceOptions;
        return new TelemetryClientImpl(context, looper, clientOptions, options, connectionCallbacks, onConnectionFailedListener);
    }
}
