package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding two strings.
 */
public final class StringPair extends N1.a_2 {

    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

    private final String first;
    private final String second;

    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // clen must be passed back to b after every field write, so each field stays between these
        // two calls.
        final int clen = N1.b_2.a(dest);
        // Ids 1 and 2 must stay in step with the cases in StringPairCreator.
        N1.b_2.E(dest, 1, this.first, false);
        N1.b_2.E(dest, 2, this.second, false);
        N1.b_2.b(dest, clen);
    }
}
