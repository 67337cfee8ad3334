package res;

/**
 * Resource identifiers in the 0x7f12 range.
 */
public abstract class ResIds7f12 {
    public static int res7f120000 = 2131886080;
    /**
     * 0x1f3 is 499, and 2131886080 plus 499 gives 2131886579.
     */
    public static int res7f1201f3 = 2131886579;
    public static int res7f1201f4 = 2131886580;
}
