package res;

/**
 * Resource identifiers in the 0x7f0f range.
 */
public abstract class ResIds7f0f {
    /**
     * 0x7f0f0000 is 2131689472, and adding 3 gives 2131689475.
     */
    public static int res7f0f0003 = 2131689475;
}
