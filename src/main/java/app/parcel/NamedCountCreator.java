package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads the fields in any order until it reaches the end position taken at the start.
 */
public final class NamedCountCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(final Parcel parcel) {

        final int end = SafeParcelReader.M(parcel);
        String name = null;
        int count = 0;
        while (parcel.dataPosition() < end) {
            final int param = SafeParcelReader.D(parcel);
            switch (SafeParcelReader.w(param)) {
                case 1:
                    name = SafeParcelReader.q(parcel, param);
                    break;
                case 2:
                    count = SafeParcelReader.F(parcel, param);
                    break;
                // Ids other than 1 and 2 go to L instead of being stored.
                default:
                    SafeParcelReader.L(parcel, param);
                    break;
            }
        }
        SafeParcelReader.v(parcel, end);
        // A missing name stays null and a missing count stays 0; a repeated id keeps the last
        // value.
        return new NamedCount(name, count);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new NamedCount[size];
    }
}
