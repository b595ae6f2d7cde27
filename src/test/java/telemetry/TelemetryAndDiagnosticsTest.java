/*
 * Two tests of Play services parcels. The first round-trips a diagnostics entity through
 * DiagnosticsEntityCreator, once from its own parcel and once from a hand-written SafeParcel with
 * fields out of order plus an unknown id. The second sends TelemetryData through
 * TelemetryClientImpl's service interface to a local Binder and compares what arrives. It then
 * checks that TelemetryClient.log fails with status 17. Values are compared by their marshalled
 * bytes, so equal arrays mean each field was written the same way.
 */
package telemetry;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import diagnostics.DiagnosticsEntityCreator;

@RunWith(RobolectricTestRunner.class)
public class TelemetryAndDiagnosticsTest {

    /**
     * Writes the value into a fresh parcel and returns its raw bytes. The parcel is recycled to
     * the pool, so the bytes array is the only thing kept.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static Object create(Parcel parcel) {
        // Writing leaves the position at the end, so it is rewound; reading from the end would
        // find no fields.
        parcel.setDataPosition(0);
        return new DiagnosticsEntityCreator().createFromParcel(parcel);
    }

    @Test
    public void diagnosticsEntityComesBackFromItsParcelAlsoWithUnknownField() {
        FavaDiagnosticsEntity entity = new FavaDiagnosticsEntity(1, "startup", 7);
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // The read entity must write exactly the bytes of the original.
        assertArrayEquals(bytes(entity), bytes((FavaDiagnosticsEntity) create(parcel)));

        parcel = Parcel.obtain();
        // beginObjectHeader returns the position that finishObjectHeader later needs to fill in
        // the object's length.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 3, 7);
        // Id 9 is not a field of the entity, and the fields are written in the order 3, 9, 2, 1,
        // so the reader must go by id and skip what it does not know.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeString(parcel, 2, "startup", false);
        SafeParcelWriter.writeInt(parcel, 1, 1);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        FavaDiagnosticsEntity read = (FavaDiagnosticsEntity) create(parcel);
        assertEquals("startup", read.zab);
        assertEquals(7, read.zac);
        // Equal bytes show that the unknown field was dropped rather than kept.
        assertArrayEquals(bytes(entity), bytes(read));
    }

    @Test
    public void telemetrySentThroughServiceArrivesEqualAndClientLogFailsWithoutPlayServices() throws Exception {
        TelemetryData data = new TelemetryData(3, Collections.singletonList(
                new MethodInvocation(1, 2, 3, 40L, 50L, "call", "tag", 0, 6)));
        TelemetryData[] received = new TelemetryData[1];
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel reply, int flags) {
                // The local Binder checks the interface token and the transaction code. It then
                // checks that a 1 comes first, marking that the parcelable follows, before it
                // reads the data.
                in.enforceInterface(TelemetryService.DESCRIPTOR);
                assertEquals(TelemetryService.TRANSACTION_SEND_TELEMETRY, code);
                assertEquals(1, in.readInt());
                received[0] = TelemetryData.CREATOR.createFromParcel(in);
                return true;
            }
        };
        TelemetryClientImpl client = new TelemetryClientImpl(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), ClientSettings.createDefault(RuntimeEnvironment.getApplication()),
                TelemetryLoggingOptions.builder().build(), mock(ConnectionCallbacks.class),
                mock(OnConnectionFailedListener.class));
        assertEquals(TelemetryService.DESCRIPTOR, client.getServiceDescriptor());
        // For a local Binder, transact calls onTransact on this same thread, so received[0] is set
        // before the next line.
        client.createServiceInterface(service).sendTelemetry(data);
        assertTrue(Arrays.equals(bytes(data), bytes(received[0])));

        // Google Play services, the host, is not on this machine: the Task fails as not connected.
        TelemetryClient telemetry = new TelemetryClient(RuntimeEnvironment.getApplication(),
                TelemetryLoggingOptions.builder().build());
        Task<Void> task = telemetry.log(data);
        // Polls for up to 250 × 20 ms, idling the main looper each time, so callbacks posted there
        // can complete the Task.
        for (int i = 0; i < 250 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(17, ((ApiException) task.getException()).getStatusCode());
    }
}
