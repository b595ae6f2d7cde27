/*
 * The remote step behind TelemetryClient.log: accept casts the connected client and the completion
 * source, sends the stored data through the client's service, and completes the task with a null
 * result.
 */
package telemetry;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.os.RemoteException;

/**
 * 遥测数据请求
 */
public final class TelemetryRequest implements RemoteCall {
    public final TelemetryData telemetryData;

    public TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public void accept(Object gmsClient, Object completer) throws RemoteException {
        TelemetryClientImpl client = (TelemetryClientImpl) gmsClient;

        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completer;
        client.getService().sendTelemetry(telemetryData);
        // Runs only after sendTelemetry returns; a RemoteException from the send propagates and
        // the result is not set here.
        taskCompletionSource.setResult(null);
    }
}
