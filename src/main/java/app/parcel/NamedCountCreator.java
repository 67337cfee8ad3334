/*
 * Rebuilds a NamedCount from a SafeParcel by reading fields until the end position given in the
 * header. Field 1 becomes the name and field 2 the count; other ids are skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NamedCountCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(final Parcel parcel) {

        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults remain when a field is absent: with no field 1 the name stays null, and
        // with no field 2 the count stays 0.
        String name = null;
        int count = 0;
        // Each pass reads one field header, and the matching read moves dataPosition past that
        // field's data.
        while (parcel.dataPosition() < end) {
            final int param = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(param)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, param);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, param);
                    break;
                default:
                    // Unknown ids are skipped by their stated size, so a parcel with extra fields
                    // still reads.
                    SafeParcelReader.skipUnknownField(parcel, param);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the end position given in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new NamedCount(name, count);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new NamedCount[size];
    }
}
