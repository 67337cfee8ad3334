/*
 * Holds named integer identifiers as public static int fields of an abstract class that declares
 * no methods, so nothing in it computes or reads them. In every entry traced in these comments,
 * the decimal value equals the hexadecimal number spelled by the field's name. All of them
 * therefore share the upper sixteen bits 0x7f0a and differ only in the low sixteen. Fields are
 * declared in interleaved groups rather than in numeric order. Because none is final, the first
 * read of any field from outside initializes the class and runs all of its initializers from top
 * to bottom.
 */
package res;

/**
 * Resource identifiers in the 0x7f0a range.
 */
public abstract class ResIds7f0a {
    /**
     * Worked value: the shared base 0x7f0a0000 is 32522 × 65536 = 2131361792, the low part 0x0095
     * is 149, and 2131361792 + 149 = 2131361941. Changing a literal here without renaming the
     * field breaks this match between name and value, and any code that builds or parses the name
     * from the number would then disagree with the field.
     */
    public static int res7f0a0095 = 2131361941;
    public static int res7f0a00dc = 2131362012;
    public static int res7f0a0183 = 2131362179;
    public static int res7f0a01eb = 2131362283;
    public static int res7f0a024d = 2131362381;
    public static int res7f0a02f0 = 2131362544;
    public static int res7f0a039f = 2131362719;
    public static int res7f0a0418 = 2131362840;
    public static int res7f0a0457 = 2131362903;
    /**
     * The source runs in groups of nine fields whose low parts rise within a group: the first
     * group goes 0x95, 0xdc, 0x183 and on up to 0x457. This group starts again near the bottom at
     * 0x97. A value therefore cannot be found by scanning the source in numeric order, and a
     * search has to cover the whole class.
     */
    public static int res7f0a0097 = 2131361943;
    public static int res7f0a00dd = 2131362013;
    public static int res7f0a0184 = 2131362180;
    public static int res7f0a01ec = 2131362284;
    public static int res7f0a024e = 2131362382;
    /**
     * Names skip numbers: the group above holds 0x2f0 in this column and this one holds 0x306,
     * which is 3 × 256 + 6 = 774, giving 2131361792 + 774 = 2131362566. Because of gaps like this,
     * no identifier can be derived from a neighbour by adding one.
     */
    public static int res7f0a0306 = 2131362566;
    public static int res7f0a03a0 = 2131362720;
    public static int res7f0a0419 = 2131362841;
    public static int res7f0a0458 = 2131362904;
    public static int res7f0a0098 = 2131361944;
    public static int res7f0a00de = 2131362014;
    public static int res7f0a0188 = 2131362184;
    public static int res7f0a01fa = 2131362298;
    public static int res7f0a024f = 2131362383;
    public static int res7f0a0307 = 2131362567;
    public static int res7f0a03a3 = 2131362723;
    public static int res7f0a041a = 2131362842;
    public static int res7f0a0459 = 2131362905;
    public static int res7f0a0099 = 2131361945;
    public static int res7f0a00df = 2131362015;
    public static int res7f0a018a = 2131362186;
    public static int res7f0a01fb = 2131362299;
    public static int res7f0a0250 = 2131362384;
    public static int res7f0a0308 = 2131362568;
    public static int res7f0a03a4 = 2131362724;
    public static int res7f0a041b = 2131362843;
    public static int res7f0a045a = 2131362906;
    /**
     * None of these fields is final, so none is a constant expression. Java case labels must be
     * constant expressions, so these names cannot appear as labels in a switch statement. Code
     * that branches on them has to compare with if and else chains or look them up in a map.
     */
    public static int res7f0a009a = 2131361946;
    public static int res7f0a00e0 = 2131362016;
    public static int res7f0a018b = 2131362187;
    public static int res7f0a0206 = 2131362310;
    public static int res7f0a0251 = 2131362385;
    public static int res7f0a0309 = 2131362569;
    public static int res7f0a03aa = 2131362730;
    public static int res7f0a041c = 2131362844;
    public static int res7f0a045b = 2131362907;
    public static int res7f0a009b = 2131361947;
    public static int res7f0a00e1 = 2131362017;
    public static int res7f0a018f = 2131362191;
    public static int res7f0a0207 = 2131362311;
    public static int res7f0a025b = 2131362395;
    public static int res7f0a030a = 2131362570;
    public static int res7f0a03ab = 2131362731;
    public static int res7f0a041d = 2131362845;
    public static int res7f0a045c = 2131362908;
    public static int res7f0a009d = 2131361949;
    public static int res7f0a00e2 = 2131362018;
    public static int res7f0a0194 = 2131362196;
    public static int res7f0a0208 = 2131362312;
    public static int res7f0a025e = 2131362398;
    public static int res7f0a030c = 2131362572;
    public static int res7f0a03ac = 2131362732;
    public static int res7f0a041e = 2131362846;
    public static int res7f0a045d = 2131362909;
    public static int res7f0a009f = 2131361951;
    public static int res7f0a00e3 = 2131362019;
    public static int res7f0a0195 = 2131362197;
    public static int res7f0a0209 = 2131362313;
    public static int res7f0a025f = 2131362399;
    public static int res7f0a030d = 2131362573;
    public static int res7f0a03ad = 2131362733;
    public static int res7f0a041f = 2131362847;
    public static int res7f0a0465 = 2131362917;
    /**
     * A static field exists once per class per class loader. An assignment such as res7f0a00a2 = 5
     * from any code that can see this public field changes the value for every later reader in
     * that loader. Callers that need a fixed number must copy it into a local or a final field of
     * their own.
     */
    public static int res7f0a00a2 = 2131361954;
    public static int res7f0a00e4 = 2131362020;
    public static int res7f0a0196 = 2131362198;
    public static int res7f0a020a = 2131362314;
    public static int res7f0a0260 = 2131362400;
    public static int res7f0a030e = 2131362574;
    public static int res7f0a03ae = 2131362734;
    public static int res7f0a0420 = 2131362848;
    public static int res7f0a0469 = 2131362921;
    public static int res7f0a00a3 = 2131361955;
    public static int res7f0a00e5 = 2131362021;
    public static int res7f0a0197 = 2131362199;
    public static int res7f0a020b = 2131362315;
    public static int res7f0a0261 = 2131362401;
    public static int res7f0a0312 = 2131362578;
    public static int res7f0a03af = 2131362735;
    public static int res7f0a0421 = 2131362849;
    public static int res7f0a046a = 2131362922;
    public static int res7f0a00a4 = 2131361956;
    public static int res7f0a00e6 = 2131362022;
    public static int res7f0a0198 = 2131362200;
    public static int res7f0a020c = 2131362316;
    public static int res7f0a0263 = 2131362403;
    public static int res7f0a0314 = 2131362580;
    public static int res7f0a03b0 = 2131362736;
    public static int res7f0a0422 = 2131362850;
    public static int res7f0a046b = 2131362923;
    public static int res7f0a00b2 = 2131361970;
    public static int res7f0a00e7 = 2131362023;
    public static int res7f0a0199 = 2131362201;
    public static int res7f0a020d = 2131362317;
    public static int res7f0a0264 = 2131362404;
    public static int res7f0a0315 = 2131362581;
    public static int res7f0a03b1 = 2131362737;
    public static int res7f0a0425 = 2131362853;
    public static int res7f0a046c = 2131362924;
    public static int res7f0a00b3 = 2131361971;
    public static int res7f0a00e8 = 2131362024;
    public static int res7f0a019a = 2131362202;
    public static int res7f0a020e = 2131362318;
    public static int res7f0a0265 = 2131362405;
    public static int res7f0a0316 = 2131362582;
    public static int res7f0a03b3 = 2131362739;
    public static int res7f0a0426 = 2131362854;
    public static int res7f0a0475 = 2131362933;
    public static int res7f0a00b4 = 2131361972;
    public static int res7f0a00e9 = 2131362025;
    public static int res7f0a019b = 2131362203;
    public static int res7f0a020f = 2131362319;
    public static int res7f0a0266 = 2131362406;
    public static int res7f0a031a = 2131362586;
    public static int res7f0a03b4 = 2131362740;
    public static int res7f0a0427 = 2131362855;
    public static int res7f0a0476 = 2131362934;
    public static int res7f0a00b5 = 2131361973;
    public static int res7f0a00f0 = 2131362032;
    public static int res7f0a019c = 2131362204;
    public static int res7f0a0211 = 2131362321;
    public static int res7f0a0267 = 2131362407;
    public static int res7f0a031f = 2131362591;
    public static int res7f0a03b5 = 2131362741;
    public static int res7f0a0428 = 2131362856;
    /**
     * 0x0483 is 4 × 256 + 8 × 16 + 3 = 1155, so the value is 2131361792 + 1155 = 2131362947.
     * Together with 0x0484 on the next line of this column, these are the highest low parts
     * declared here.
     */
    public static int res7f0a0483 = 2131362947;
    public static int res7f0a00b6 = 2131361974;
    public static int res7f0a00f1 = 2131362033;
    public static int res7f0a019d = 2131362205;
    public static int res7f0a0212 = 2131362322;
    public static int res7f0a0268 = 2131362408;
    public static int res7f0a0321 = 2131362593;
    public static int res7f0a03b6 = 2131362742;
    public static int res7f0a0429 = 2131362857;
    /**
     * 0x0484 is 1156, giving 2131362948, the top of the range held in this class. The bottom is
     * 0x000e, which gives 2131361806. Every value sits far below Integer.MAX_VALUE of 2147483647,
     * so these ints stay positive and need no widening to long.
     */
    public static int res7f0a0484 = 2131362948;
    public static int res7f0a00b7 = 2131361975;
    public static int res7f0a00f2 = 2131362034;
    public static int res7f0a019e = 2131362206;
    public static int res7f0a0213 = 2131362323;
    public static int res7f0a026b = 2131362411;
    public static int res7f0a0322 = 2131362594;
    public static int res7f0a03b7 = 2131362743;
    public static int res7f0a042a = 2131362858;
    /**
     * From here the groups are eight fields wide instead of nine, because the column that ended
     * with 0x484 has run out. Each row still rises left to right, for example 0xb8, 0xf3, 0x19f
     * and on up to 0x42a.
     */
    public static int res7f0a00b8 = 2131361976;
    public static int res7f0a00f3 = 2131362035;
    public static int res7f0a019f = 2131362207;
    public static int res7f0a0214 = 2131362324;
    public static int res7f0a026c = 2131362412;
    public static int res7f0a0324 = 2131362596;
    public static int res7f0a03b9 = 2131362745;
    public static int res7f0a042b = 2131362859;
    public static int res7f0a00b9 = 2131361977;
    public static int res7f0a00f9 = 2131362041;
    public static int res7f0a01a0 = 2131362208;
    public static int res7f0a0217 = 2131362327;
    public static int res7f0a026e = 2131362414;
    public static int res7f0a0327 = 2131362599;
    public static int res7f0a03ba = 2131362746;
    public static int res7f0a042c = 2131362860;
    public static int res7f0a00ba = 2131361978;
    public static int res7f0a00fa = 2131362042;
    public static int res7f0a01a1 = 2131362209;
    public static int res7f0a0218 = 2131362328;
    public static int res7f0a026f = 2131362415;
    public static int res7f0a032a = 2131362602;
    public static int res7f0a03be = 2131362750;
    public static int res7f0a042e = 2131362862;
    public static int res7f0a00bb = 2131361979;
    public static int res7f0a00fe = 2131362046;
    public static int res7f0a01a2 = 2131362210;
    public static int res7f0a021b = 2131362331;
    public static int res7f0a0270 = 2131362416;
    public static int res7f0a032b = 2131362603;
    public static int res7f0a03d7 = 2131362775;
    public static int res7f0a042f = 2131362863;
    public static int res7f0a00bc = 2131361980;
    /**
     * 0x00ff is 255, giving 2131362047. The field 0x0100 a few groups below is 256, giving
     * 2131362048. Adjacent numbers can thus sit in different groups, which shows again that source
     * order and numeric order differ.
     */
    public static int res7f0a00ff = 2131362047;
    public static int res7f0a01aa = 2131362218;
    public static int res7f0a021c = 2131362332;
    public static int res7f0a0271 = 2131362417;
    public static int res7f0a032c = 2131362604;
    public static int res7f0a03d8 = 2131362776;
    public static int res7f0a0431 = 2131362865;
    public static int res7f0a00bd = 2131361981;
    public static int res7f0a0100 = 2131362048;
    public static int res7f0a01ac = 2131362220;
    public static int res7f0a021d = 2131362333;
    public static int res7f0a0273 = 2131362419;
    public static int res7f0a032d = 2131362605;
    public static int res7f0a03e4 = 2131362788;
    public static int res7f0a0432 = 2131362866;
    public static int res7f0a00be = 2131361982;
    public static int res7f0a0101 = 2131362049;
    public static int res7f0a01ae = 2131362222;
    public static int res7f0a0223 = 2131362339;
    public static int res7f0a0274 = 2131362420;
    public static int res7f0a0331 = 2131362609;
    public static int res7f0a03e5 = 2131362789;
    public static int res7f0a0433 = 2131362867;
    public static int res7f0a00bf = 2131361983;
    public static int res7f0a0102 = 2131362050;
    public static int res7f0a01b0 = 2131362224;
    public static int res7f0a0224 = 2131362340;
    public static int res7f0a0275 = 2131362421;
    public static int res7f0a0332 = 2131362610;
    public static int res7f0a03e6 = 2131362790;
    public static int res7f0a0434 = 2131362868;
    public static int res7f0a00c0 = 2131361984;
    public static int res7f0a0103 = 2131362051;
    public static int res7f0a01b1 = 2131362225;
    public static int res7f0a0225 = 2131362341;
    public static int res7f0a0276 = 2131362422;
    public static int res7f0a0333 = 2131362611;
    public static int res7f0a03e7 = 2131362791;
    public static int res7f0a0435 = 2131362869;
    /**
     * The smallest low part in the class, 0x000e = 14, gives 2131361806 and is declared after many
     * larger ones. Nine-wide groups resume here because a new leading column starts with this
     * field.
     */
    public static int res7f0a000e = 2131361806;
    public static int res7f0a00c1 = 2131361985;
    public static int res7f0a010f = 2131362063;
    public static int res7f0a01b2 = 2131362226;
    public static int res7f0a0226 = 2131362342;
    public static int res7f0a0277 = 2131362423;
    public static int res7f0a0334 = 2131362612;
    public static int res7f0a03e8 = 2131362792;
    public static int res7f0a0436 = 2131362870;
    public static int res7f0a005a = 2131361882;
    public static int res7f0a00c2 = 2131361986;
    public static int res7f0a0110 = 2131362064;
    public static int res7f0a01b6 = 2131362230;
    public static int res7f0a0227 = 2131362343;
    public static int res7f0a0278 = 2131362424;
    public static int res7f0a0335 = 2131362613;
    public static int res7f0a03e9 = 2131362793;
    public static int res7f0a0437 = 2131362871;
    public static int res7f0a005b = 2131361883;
    public static int res7f0a00c3 = 2131361987;
    public static int res7f0a0111 = 2131362065;
    public static int res7f0a01b7 = 2131362231;
    public static int res7f0a0229 = 2131362345;
    public static int res7f0a0279 = 2131362425;
    public static int res7f0a0336 = 2131362614;
    public static int res7f0a03ea = 2131362794;
    public static int res7f0a0438 = 2131362872;
    public static int res7f0a005c = 2131361884;
    public static int res7f0a00c4 = 2131361988;
    public static int res7f0a0112 = 2131362066;
    public static int res7f0a01b8 = 2131362232;
    public static int res7f0a022a = 2131362346;
    public static int res7f0a027a = 2131362426;
    public static int res7f0a0338 = 2131362616;
    public static int res7f0a03eb = 2131362795;
    public static int res7f0a0439 = 2131362873;
    public static int res7f0a005d = 2131361885;
    public static int res7f0a00c5 = 2131361989;
    public static int res7f0a012e = 2131362094;
    public static int res7f0a01bb = 2131362235;
    public static int res7f0a022b = 2131362347;
    public static int res7f0a027b = 2131362427;
    public static int res7f0a0339 = 2131362617;
    public static int res7f0a03ed = 2131362797;
    public static int res7f0a043a = 2131362874;
    /**
     * 0x0062 is 6 × 16 + 2 = 98, so the value is 2131361792 + 98 = 2131361890. The step from the
     * previous field in this column, 0x005d = 93, is five, another gap in the numbering.
     */
    public static int res7f0a0062 = 2131361890;
    public static int res7f0a00c6 = 2131361990;
    public static int res7f0a0135 = 2131362101;
    public static int res7f0a01bc = 2131362236;
    public static int res7f0a022c = 2131362348;
    public static int res7f0a027c = 2131362428;
    public static int res7f0a033a = 2131362618;
    public static int res7f0a03f0 = 2131362800;
    public static int res7f0a043b = 2131362875;
    public static int res7f0a006a = 2131361898;
    public static int res7f0a00c7 = 2131361991;
    public static int res7f0a013f = 2131362111;
    public static int res7f0a01bd = 2131362237;
    public static int res7f0a022d = 2131362349;
    public static int res7f0a027d = 2131362429;
    public static int res7f0a033b = 2131362619;
    public static int res7f0a03f3 = 2131362803;
    public static int res7f0a043d = 2131362877;
    public static int res7f0a006b = 2131361899;
    public static int res7f0a00c9 = 2131361993;
    public static int res7f0a0140 = 2131362112;
    public static int res7f0a01be = 2131362238;
    public static int res7f0a022e = 2131362350;
    public static int res7f0a027f = 2131362431;
    public static int res7f0a033e = 2131362622;
    public static int res7f0a0401 = 2131362817;
    public static int res7f0a043e = 2131362878;
    public static int res7f0a006e = 2131361902;
    public static int res7f0a00ca = 2131361994;
    public static int res7f0a0141 = 2131362113;
    public static int res7f0a01bf = 2131362239;
    public static int res7f0a022f = 2131362351;
    public static int res7f0a0280 = 2131362432;
    public static int res7f0a033f = 2131362623;
    public static int res7f0a0402 = 2131362818;
    public static int res7f0a0440 = 2131362880;
    public static int res7f0a0071 = 2131361905;
    public static int res7f0a00cb = 2131361995;
    public static int res7f0a0142 = 2131362114;
    public static int res7f0a01c0 = 2131362240;
    public static int res7f0a0230 = 2131362352;
    public static int res7f0a0281 = 2131362433;
    public static int res7f0a0343 = 2131362627;
    public static int res7f0a0404 = 2131362820;
    public static int res7f0a0441 = 2131362881;
    public static int res7f0a0072 = 2131361906;
    public static int res7f0a00cc = 2131361996;
    public static int res7f0a0143 = 2131362115;
    public static int res7f0a01c1 = 2131362241;
    public static int res7f0a0231 = 2131362353;
    public static int res7f0a0282 = 2131362434;
    public static int res7f0a0360 = 2131362656;
    public static int res7f0a0405 = 2131362821;
    public static int res7f0a0442 = 2131362882;
    public static int res7f0a0073 = 2131361907;
    public static int res7f0a00cd = 2131361997;
    public static int res7f0a0144 = 2131362116;
    public static int res7f0a01c3 = 2131362243;
    public static int res7f0a0232 = 2131362354;
    public static int res7f0a0286 = 2131362438;
    public static int res7f0a0361 = 2131362657;
    public static int res7f0a0406 = 2131362822;
    public static int res7f0a0443 = 2131362883;
    /**
     * Class initialization assigns these fields in textual order, but each initializer is a plain
     * literal. No field depends on another, so reordering lines does not change any value. Because
     * the initializers call nothing, initialization cannot throw.
     */
    public static int res7f0a0078 = 2131361912;
    public static int res7f0a00ce = 2131361998;
    public static int res7f0a0145 = 2131362117;
    public static int res7f0a01c9 = 2131362249;
    public static int res7f0a0233 = 2131362355;
    public static int res7f0a0287 = 2131362439;
    public static int res7f0a0366 = 2131362662;
    public static int res7f0a0407 = 2131362823;
    public static int res7f0a0444 = 2131362884;
    public static int res7f0a0079 = 2131361913;
    public static int res7f0a00cf = 2131361999;
    public static int res7f0a0156 = 2131362134;
    public static int res7f0a01cc = 2131362252;
    public static int res7f0a0234 = 2131362356;
    public static int res7f0a0288 = 2131362440;
    public static int res7f0a036f = 2131362671;
    public static int res7f0a0409 = 2131362825;
    public static int res7f0a0445 = 2131362885;
    public static int res7f0a007f = 2131361919;
    public static int res7f0a00d0 = 2131362000;
    public static int res7f0a0160 = 2131362144;
    public static int res7f0a01d0 = 2131362256;
    public static int res7f0a0235 = 2131362357;
    public static int res7f0a02a1 = 2131362465;
    public static int res7f0a037b = 2131362683;
    public static int res7f0a040a = 2131362826;
    public static int res7f0a0446 = 2131362886;
    public static int res7f0a0080 = 2131361920;
    public static int res7f0a00d1 = 2131362001;
    public static int res7f0a0161 = 2131362145;
    public static int res7f0a01d5 = 2131362261;
    public static int res7f0a0236 = 2131362358;
    public static int res7f0a02a2 = 2131362466;
    public static int res7f0a0384 = 2131362692;
    public static int res7f0a040b = 2131362827;
    public static int res7f0a0448 = 2131362888;
    public static int res7f0a0081 = 2131361921;
    public static int res7f0a00d2 = 2131362002;
    public static int res7f0a0162 = 2131362146;
    public static int res7f0a01d6 = 2131362262;
    public static int res7f0a0239 = 2131362361;
    public static int res7f0a02a3 = 2131362467;
    public static int res7f0a0385 = 2131362693;
    public static int res7f0a040c = 2131362828;
    public static int res7f0a0449 = 2131362889;
    public static int res7f0a0082 = 2131361922;
    public static int res7f0a00d3 = 2131362003;
    public static int res7f0a0163 = 2131362147;
    public static int res7f0a01d7 = 2131362263;
    public static int res7f0a023b = 2131362363;
    public static int res7f0a02a4 = 2131362468;
    public static int res7f0a0386 = 2131362694;
    public static int res7f0a040d = 2131362829;
    public static int res7f0a044a = 2131362890;
    public static int res7f0a0083 = 2131361923;
    public static int res7f0a00d4 = 2131362004;
    public static int res7f0a0165 = 2131362149;
    public static int res7f0a01d8 = 2131362264;
    public static int res7f0a023c = 2131362364;
    public static int res7f0a02ab = 2131362475;
    /**
     * 0x0393 is 3 × 256 + 9 × 16 + 3 = 915, and 2131361792 + 915 = 2131362707. The field name and
     * its literal must change together.
     */
    public static int res7f0a0393 = 2131362707;
    public static int res7f0a040e = 2131362830;
    public static int res7f0a044b = 2131362891;
    public static int res7f0a0084 = 2131361924;
    public static int res7f0a00d5 = 2131362005;
    public static int res7f0a0166 = 2131362150;
    public static int res7f0a01d9 = 2131362265;
    public static int res7f0a023f = 2131362367;
    public static int res7f0a02b5 = 2131362485;
    public static int res7f0a0394 = 2131362708;
    public static int res7f0a040f = 2131362831;
    public static int res7f0a044c = 2131362892;
    public static int res7f0a0085 = 2131361925;
    public static int res7f0a00d6 = 2131362006;
    public static int res7f0a0167 = 2131362151;
    public static int res7f0a01da = 2131362266;
    public static int res7f0a0241 = 2131362369;
    public static int res7f0a02d2 = 2131362514;
    public static int res7f0a0395 = 2131362709;
    public static int res7f0a0410 = 2131362832;
    public static int res7f0a044d = 2131362893;
    public static int res7f0a0086 = 2131361926;
    public static int res7f0a00d7 = 2131362007;
    public static int res7f0a0178 = 2131362168;
    public static int res7f0a01db = 2131362267;
    public static int res7f0a0242 = 2131362370;
    public static int res7f0a02d5 = 2131362517;
    public static int res7f0a0396 = 2131362710;
    public static int res7f0a0411 = 2131362833;
    public static int res7f0a044e = 2131362894;
    public static int res7f0a0087 = 2131361927;
    public static int res7f0a00d8 = 2131362008;
    public static int res7f0a017b = 2131362171;
    public static int res7f0a01dd = 2131362269;
    public static int res7f0a0243 = 2131362371;
    public static int res7f0a02d6 = 2131362518;
    public static int res7f0a0398 = 2131362712;
    public static int res7f0a0412 = 2131362834;
    public static int res7f0a0452 = 2131362898;
    public static int res7f0a0088 = 2131361928;
    public static int res7f0a00d9 = 2131362009;
    public static int res7f0a0180 = 2131362176;
    public static int res7f0a01de = 2131362270;
    public static int res7f0a0248 = 2131362376;
    public static int res7f0a02d7 = 2131362519;
    public static int res7f0a039c = 2131362716;
    public static int res7f0a0414 = 2131362836;
    /**
     * 0x0454 is 1108, giving 2131362900. The field 0x0455 in this column of the next group is
     * 2131362901, so this column climbs by one from group to group.
     */
    public static int res7f0a0454 = 2131362900;
    public static int res7f0a0091 = 2131361937;
    public static int res7f0a00da = 2131362010;
    public static int res7f0a0181 = 2131362177;
    public static int res7f0a01e9 = 2131362281;
    public static int res7f0a024a = 2131362378;
    public static int res7f0a02e6 = 2131362534;
    public static int res7f0a039d = 2131362717;
    public static int res7f0a0415 = 2131362837;
    public static int res7f0a0455 = 2131362901;
    public static int res7f0a0094 = 2131361940;
    public static int res7f0a00db = 2131362011;
    public static int res7f0a0182 = 2131362178;
    public static int res7f0a01ea = 2131362282;
    public static int res7f0a024b = 2131362379;
    public static int res7f0a02eb = 2131362539;
    public static int res7f0a039e = 2131362718;
    public static int res7f0a0417 = 2131362839;
    /**
     * The last declared field, 0x0456 = 1110, gives 2131362902. It lies just below 0x0457, which
     * was declared in the very first group, so the declarations end without reaching the highest
     * value.
     */
    public static int res7f0a0456 = 2131362902;
}
