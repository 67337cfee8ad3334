/*
 * Holds named int identifiers for the 0x7f0d block as mutable static fields, in the same shape as
 * the 0x7f0a class but with a base three blocks higher. That base, 0x7f0d0000, is 32525 × 65536 =
 * 2131558400, which equals 2131361792 + 3 × 65536. In every entry traced here, the value is this
 * base plus the low four hexadecimal digits of the name. Declarations interleave runs of names
 * rather than following numeric order.
 */
package res;

/**
 * Resource identifiers in the 0x7f0d range.
 */
public abstract class ResIds7f0d {
    /**
     * 0x005c is 92, so 2131558400 + 92 = 2131558492. The next line is 0x0095 = 149, giving
     * 2131558549. The source alternates between two rising runs, one beginning at 0x5c and one at
     * 0x95.
     */
    public static int res7f0d005c = 2131558492;
    public static int res7f0d0095 = 2131558549;
    public static int res7f0d005d = 2131558493;
    public static int res7f0d009b = 2131558555;
    public static int res7f0d005e = 2131558494;
    public static int res7f0d009c = 2131558556;
    public static int res7f0d005f = 2131558495;
    public static int res7f0d009d = 2131558557;
    public static int res7f0d0060 = 2131558496;
    public static int res7f0d009e = 2131558558;
    public static int res7f0d0061 = 2131558497;
    public static int res7f0d009f = 2131558559;
    public static int res7f0d0062 = 2131558498;
    public static int res7f0d00a0 = 2131558560;
    public static int res7f0d0063 = 2131558499;
    public static int res7f0d00a1 = 2131558561;
    public static int res7f0d0064 = 2131558500;
    public static int res7f0d00a2 = 2131558562;
    public static int res7f0d0065 = 2131558501;
    public static int res7f0d00a3 = 2131558563;
    public static int res7f0d0066 = 2131558502;
    public static int res7f0d00a4 = 2131558564;
    public static int res7f0d0067 = 2131558503;
    public static int res7f0d00a5 = 2131558565;
    public static int res7f0d0068 = 2131558504;
    public static int res7f0d00a6 = 2131558566;
    public static int res7f0d0069 = 2131558505;
    public static int res7f0d00ac = 2131558572;
    public static int res7f0d006a = 2131558506;
    public static int res7f0d00ae = 2131558574;
    public static int res7f0d006b = 2131558507;
    public static int res7f0d00b1 = 2131558577;
    public static int res7f0d006c = 2131558508;
    public static int res7f0d00b2 = 2131558578;
    public static int res7f0d006e = 2131558510;
    public static int res7f0d00b3 = 2131558579;
    public static int res7f0d006f = 2131558511;
    public static int res7f0d00b4 = 2131558580;
    public static int res7f0d0070 = 2131558512;
    public static int res7f0d00b5 = 2131558581;
    public static int res7f0d0071 = 2131558513;
    public static int res7f0d00b6 = 2131558582;
    public static int res7f0d0072 = 2131558514;
    public static int res7f0d00b7 = 2131558583;
    public static int res7f0d0073 = 2131558515;
    public static int res7f0d00b8 = 2131558584;
    public static int res7f0d0074 = 2131558516;
    public static int res7f0d00b9 = 2131558585;
    public static int res7f0d0075 = 2131558517;
    public static int res7f0d00ba = 2131558586;
    public static int res7f0d0076 = 2131558518;
    public static int res7f0d00bc = 2131558588;
    /**
     * A third run begins here with the smallest low part in the class, 0x001c = 28, giving
     * 2131558428. From here lines come in threes taken from three runs.
     */
    public static int res7f0d001c = 2131558428;
    public static int res7f0d0077 = 2131558519;
    public static int res7f0d00bd = 2131558589;
    public static int res7f0d001d = 2131558429;
    public static int res7f0d0078 = 2131558520;
    public static int res7f0d00bf = 2131558591;
    public static int res7f0d001e = 2131558430;
    public static int res7f0d0079 = 2131558521;
    public static int res7f0d00c2 = 2131558594;
    public static int res7f0d001f = 2131558431;
    public static int res7f0d007a = 2131558522;
    public static int res7f0d00c5 = 2131558597;
    public static int res7f0d0020 = 2131558432;
    public static int res7f0d007b = 2131558523;
    public static int res7f0d00c7 = 2131558599;
    public static int res7f0d0021 = 2131558433;
    public static int res7f0d007c = 2131558524;
    /**
     * The third run stopped at 0x00c7 = 199, which is 2131558599, two lines up, so lines return to
     * pairs. Here 0x0022 = 34 gives 2131558434.
     */
    public static int res7f0d0022 = 2131558434;
    public static int res7f0d007d = 2131558525;
    public static int res7f0d0023 = 2131558435;
    public static int res7f0d007e = 2131558526;
    public static int res7f0d0024 = 2131558436;
    public static int res7f0d007f = 2131558527;
    public static int res7f0d0025 = 2131558437;
    public static int res7f0d0080 = 2131558528;
    public static int res7f0d0026 = 2131558438;
    public static int res7f0d0081 = 2131558529;
    public static int res7f0d002b = 2131558443;
    public static int res7f0d0082 = 2131558530;
    public static int res7f0d0048 = 2131558472;
    public static int res7f0d0083 = 2131558531;
    public static int res7f0d0049 = 2131558473;
    public static int res7f0d0084 = 2131558532;
    public static int res7f0d004a = 2131558474;
    public static int res7f0d0085 = 2131558533;
    public static int res7f0d004b = 2131558475;
    public static int res7f0d0086 = 2131558534;
    public static int res7f0d004d = 2131558477;
    public static int res7f0d0087 = 2131558535;
    public static int res7f0d004e = 2131558478;
    public static int res7f0d0088 = 2131558536;
    public static int res7f0d004f = 2131558479;
    public static int res7f0d0089 = 2131558537;
    public static int res7f0d0050 = 2131558480;
    public static int res7f0d008a = 2131558538;
    public static int res7f0d0052 = 2131558482;
    public static int res7f0d008b = 2131558539;
    public static int res7f0d0054 = 2131558484;
    public static int res7f0d008f = 2131558543;
    public static int res7f0d0055 = 2131558485;
    public static int res7f0d0091 = 2131558545;
    public static int res7f0d0058 = 2131558488;
    public static int res7f0d0092 = 2131558546;
    public static int res7f0d0059 = 2131558489;
    public static int res7f0d0093 = 2131558547;
    public static int res7f0d005b = 2131558491;
    /**
     * The last declared field, 0x0094 = 148, gives 2131558548. That is one below 0x0095, which was
     * declared second in the class, so declaration order gives no guide to numeric order.
     */
    public static int res7f0d0094 = 2131558548;
}
