package res;

/**
 * Resource identifiers in the 0x7f10 range.
 */
public abstract class ResIds7f10 {
    /**
     * The low 16 bits are zero, so this value is 0x7f100000 itself: 2131755008.
     */
    public static int res7f100000 = 2131755008;
}
