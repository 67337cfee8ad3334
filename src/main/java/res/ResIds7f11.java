package res;

/**
 * Resource identifiers in the 0x7f11 range.
 */
public abstract class ResIds7f11 {
    /**
     * 0x13 is 19, and 2131820544 plus 19 gives 2131820563.
     */
    public static int res7f110013 = 2131820563;
}
