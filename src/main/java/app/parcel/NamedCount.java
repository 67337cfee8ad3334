/*
 * Holds a name and an int count and writes them in the SafeParcel format as field ids 1 and 2.
 * NamedCountCreator reads those same ids back, so the two classes must keep the ids in step.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable holding a name and a count.
 */
public final class NamedCount extends AbstractSafeParcelable {

    /**
     * Android finds the Parcelable creator through this static CREATOR field, and parcel reads go
     * through NamedCountCreator.
     */
    public static final Parcelable.Creator<NamedCount> CREATOR = new NamedCountCreator();
    private final String name;
    private final int count;

    public NamedCount(final String name, final int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // beginObjectHeader returns the position that finishObjectHeader patches with the total
        // size, so every field write must come between the two calls.
        final int clen = SafeParcelWriter.beginObjectHeader(dest);
        // With false, a null name is left out of the parcel, and the reader then keeps its null
        // default.
        SafeParcelWriter.writeString(dest, 1, this.name, false);
        SafeParcelWriter.writeInt(dest, 2, this.count);
        SafeParcelWriter.finishObjectHeader(dest, clen);
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }
}
