/*
 * Rebuilds FavaDiagnosticsEntity objects from a Parcel written in the SafeParcel field format.
 * createFromParcel reads the object header to find where the object's data ends, reads tagged
 * fields up to that point, and then builds the entity. newArray supplies typed arrays.
 */
package diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends; the loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        String name = null;
        int versionCode = 0;
        // Fields may come in any order. An absent field keeps its default of 0 or null, and an
        // unknown field id is skipped by its header length.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 1 supplies the version code, field 2 the name and field 3 the type.
        return new FavaDiagnosticsEntity(versionCode, name, type);
    }
}
