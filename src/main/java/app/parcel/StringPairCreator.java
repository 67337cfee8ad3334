/*
 * Rebuilds a StringPair from a SafeParcel by reading field headers up to the end position given in
 * the header. Id 1 fills the first string and id 2 the second; other ids are skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(final Parcel parcel) {

        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // A missing field leaves its string null; for example, a parcel with only field 2 gives
        // first null.
        String first = null;
        String second = null;
        // Every read moves dataPosition forward, so the loop ends once the last field has been
        // consumed.
        while (parcel.dataPosition() < end) {
            final int param = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(param)) {
                case 1:
                    first = SafeParcelReader.createString(parcel, param);
                    break;
                case 2:
                    second = SafeParcelReader.createString(parcel, param);
                    break;
                default:
                    // Skipping by the field's stated size keeps the reader aligned on fields it
                    // does not know.
                    SafeParcelReader.skipUnknownField(parcel, param);
                    break;
            }
        }
        // Throws if the position is not exactly at the header's end after the loop.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPair(first, second);
    }

    @Override
    public final Object[] newArray(final int size) {
        // Returns a typed StringPair array, not an Object array, as Parcel array reads expect.
        return new StringPair[size];
    }
}
