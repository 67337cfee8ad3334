/*
 * Holds two strings and writes them in the SafeParcel format as field ids 1 and 2.
 * StringPairCreator reads the same ids, so a change to either id must be made in both classes.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable holding two strings.
 */
public final class StringPair extends AbstractSafeParcelable {

    /**
     * Static creator that Android uses to rebuild StringPair instances from a Parcel.
     */
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

    private final String first;
    private final String second;

    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The size is patched into this header by finishObjectHeader, so both field writes must
        // come before that call.
        final int clen = SafeParcelWriter.beginObjectHeader(dest);
        // With false, a null string is left out of the parcel and is read back as null.
        SafeParcelWriter.writeString(dest, 1, this.first, false);
        SafeParcelWriter.writeString(dest, 2, this.second, false);
        SafeParcelWriter.finishObjectHeader(dest, clen);
    }
}
