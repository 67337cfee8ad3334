/*
 * Provides a table of integer values and integer arrays for other code to read by name; apart from
 * static initialization, nothing here runs. Every scalar field holds a small value from 0 to 66,
 * and many fields share a value, so a value alone does not tell which field it came from. Each
 * array holds a fixed list of large integers, from none up to 127 entries, and many arrays reuse
 * the same entries in different groupings. Everything is set once when the class is initialized.
 * Because no field is final, any code may later overwrite a value, an array reference or an array
 * element, and every other reader sees the change.
 */
package resources;

/**
 * Declared abstract and holding only static members, so callers reach everything through the class
 * name. The implicit no-argument constructor can only run through a subclass. When the class is
 * first used, static initialization assigns the fields and allocates the arrays in declaration
 * order, and nothing afterwards resets them.
 */
public abstract class ResourceIds {
   
		/**
		 * Every scalar field here is public, static and not final, so none is a compile-time
		 * constant. Other classes read it at run time instead of inlining it, it cannot be a case
		 * label in a switch, and one assignment anywhere changes what every later reader sees.
		 * ATTR_A1 and ATTR_A3 both hold 1, and many other fields repeat values, so no code should
		 * map a value back to a single field.
		 */
		public static int ATTR_A1 = 1;
		public static int ATTR_A3 = 1;
		/**
		 * A static int with no initializer takes Java's default of 0. So ATTR_A4 reads 0 while
		 * ATTR_A3 just above reads 1, and the same holds for every field below declared without a
		 * value, such as ATTR_C1, ATTR_F, ATTR_M3 and ATTR_t8.
		 */
		public static int ATTR_A4;
		public static int ATTR_A5;
		/**
		 * Starts a run of fields ending in 6 that climbs by one per letter, from 12 here to 25 at
		 * ATTR_N6. The series then reads 0 at ATTR_P6 and restarts at 1 with ATTR_Q6, so order of
		 * declaration does not imply order of value.
		 */
		public static int ATTR_A6 = 12;
		/**
		 * Starts a run of fields ending in 7 that climbs by one from 21 here to 46 at ATTR_Z7. The
		 * count carries on through the lower-case fields ending in 8, from ATTR_a8 at 47 up to
		 * ATTR_j8 at 56.
		 */
		public static int ATTR_A7 = 21;
		public static int ATTR_B3 = 2;
		public static int ATTR_B4 = 1;
		public static int ATTR_B6 = 13;
		public static int ATTR_B7 = 22;
		public static int ATTR_C1;
		public static int ATTR_C6 = 14;
		public static int ATTR_C7 = 23;
		/**
		 * Holds 1, the same as ATTR_A1 and ATTR_A3; each is a separate variable, so reassigning
		 * one leaves the others at 1.
		 */
		public static int ATTR_D1 = 1;
		public static int ATTR_D3 = 1;
		public static int ATTR_D4;
		public static int ATTR_D5;
		public static int ATTR_D6 = 15;
		public static int ATTR_D7 = 24;
		public static int ATTR_E1 = 2;
		public static int ATTR_E3 = 2;
		public static int ATTR_E4 = 1;
		public static int ATTR_E5 = 1;
		public static int ATTR_E6 = 16;
		public static int ATTR_E7 = 25;
		public static int ATTR_F;
		public static int ATTR_F0;
		public static int ATTR_F3 = 3;
		public static int ATTR_F4 = 2;
		public static int ATTR_F5 = 2;
		public static int ATTR_F6 = 17;
		public static int ATTR_F7 = 26;
		/**
		 * Fields with a single capital letter after the prefix run from 1 here to 11 at ATTR_Q,
		 * with ATTR_F before it reading 0. There is no ATTR_R; the series restarts at 1 with
		 * ATTR_S and climbs to 8 at ATTR_Z.
		 */
		public static int ATTR_G = 1;
		/**
		 * Capital fields ending in 0 climb by one from here to 21 at ATTR_Z0, except for a step
		 * from 1 to 3 between ATTR_G0 and ATTR_H0. No capital field ending in 0 holds 2.
		 */
		public static int ATTR_G0 = 1;
		public static int ATTR_G3 = 4;
		public static int ATTR_G4 = 3;
		public static int ATTR_G5 = 3;
		public static int ATTR_G6 = 18;
		public static int ATTR_G7 = 27;
		public static int ATTR_H = 2;
		public static int ATTR_H0 = 3;
		/**
		 * Holds 6 while ATTR_G3 holds 4, so no field in the run from ATTR_G3 to ATTR_K3 holds 5.
		 * Other fields ending in 3 do hold 5, for example ATTR_R3, ATTR_c3 and ATTR_j3.
		 */
		public static int ATTR_H3 = 6;
		public static int ATTR_H4 = 4;
		public static int ATTR_H5 = 4;
		public static int ATTR_H6 = 19;
		public static int ATTR_H7 = 28;
		public static int ATTR_I = 3;
		public static int ATTR_I0 = 4;
		public static int ATTR_I3 = 7;
		public static int ATTR_I5 = 5;
		public static int ATTR_I6 = 20;
		public static int ATTR_I7 = 29;
		public static int ATTR_J = 4;
		public static int ATTR_J0 = 5;
		public static int ATTR_J3 = 8;
		public static int ATTR_J5 = 6;
		public static int ATTR_J6 = 21;
		public static int ATTR_J7 = 30;
		public static int ATTR_K = 5;
		public static int ATTR_K0 = 6;
		public static int ATTR_K3 = 9;
		public static int ATTR_K5 = 7;
		public static int ATTR_K6 = 22;
		public static int ATTR_K7 = 31;
		public static int ATTR_L = 6;
		public static int ATTR_L0 = 7;
		public static int ATTR_L5 = 8;
		public static int ATTR_L6 = 23;
		public static int ATTR_L7 = 32;
		public static int ATTR_M = 7;
		public static int ATTR_M0 = 8;
		public static int ATTR_M3;
		public static int ATTR_M5 = 9;
		public static int ATTR_M6 = 24;
		public static int ATTR_M7 = 33;
		public static int ATTR_N = 8;
		public static int ATTR_N0 = 9;
		/**
		 * Restarts the capital fields ending in 3 at 1, right after ATTR_M3, which has no
		 * initializer and reads 0; this run reaches 9 at ATTR_V3.
		 */
		public static int ATTR_N3 = 1;
		public static int ATTR_N6 = 25;
		public static int ATTR_N7 = 34;
		public static int ATTR_O = 9;
		public static int ATTR_O0 = 10;
		public static int ATTR_O3 = 2;
		public static int ATTR_O7 = 35;
		public static int ATTR_P = 10;
		public static int ATTR_P0 = 11;
		public static int ATTR_P3 = 3;
		public static int ATTR_P6;
		public static int ATTR_P7 = 36;
		public static int ATTR_Q = 11;
		public static int ATTR_Q0 = 12;
		public static int ATTR_Q3 = 4;
		/**
		 * Restarts the fields ending in 6 at 1, right after ATTR_P6, which reads 0 by default; the
		 * run climbs by one to 10 at ATTR_Z6.
		 */
		public static int ATTR_Q6 = 1;
		public static int ATTR_Q7 = 37;
		public static int ATTR_R0 = 13;
		public static int ATTR_R2;
		public static int ATTR_R3 = 5;
		public static int ATTR_R5;
		public static int ATTR_R6 = 2;
		public static int ATTR_R7 = 38;
		public static int ATTR_S = 1;
		public static int ATTR_S0 = 14;
		public static int ATTR_S2 = 1;
		public static int ATTR_S3 = 6;
		public static int ATTR_S4;
		public static int ATTR_S5 = 1;
		public static int ATTR_S6 = 3;
		public static int ATTR_S7 = 39;
		public static int ATTR_T = 2;
		public static int ATTR_T0 = 15;
		public static int ATTR_T1;
		public static int ATTR_T2 = 2;
		public static int ATTR_T3 = 7;
		public static int ATTR_T4 = 1;
		public static int ATTR_T5 = 2;
		public static int ATTR_T6 = 4;
		public static int ATTR_T7 = 40;
		public static int ATTR_U = 3;
		public static int ATTR_U0 = 16;
		public static int ATTR_U1 = 2;
		public static int ATTR_U2 = 3;
		public static int ATTR_U3 = 8;
		public static int ATTR_U4 = 2;
		public static int ATTR_U5 = 3;
		public static int ATTR_U6 = 5;
		public static int ATTR_U7 = 41;
		public static int ATTR_V = 4;
		public static int ATTR_V0 = 17;
		public static int ATTR_V1 = 3;
		public static int ATTR_V3 = 9;
		public static int ATTR_V4 = 3;
		public static int ATTR_V5 = 4;
		public static int ATTR_V6 = 6;
		public static int ATTR_V7 = 42;
		public static int ATTR_W = 5;
		public static int ATTR_W0 = 18;
		public static int ATTR_W1 = 4;
		public static int ATTR_W4 = 4;
		public static int ATTR_W5 = 5;
		public static int ATTR_W6 = 7;
		public static int ATTR_W7 = 43;
		public static int ATTR_X = 6;
		public static int ATTR_X0 = 19;
		public static int ATTR_X1 = 5;
		public static int ATTR_X2;
		public static int ATTR_X5 = 6;
		public static int ATTR_X6 = 8;
		public static int ATTR_X7 = 44;
		public static int ATTR_Y = 7;
		public static int ATTR_Y0 = 20;
		public static int ATTR_Y2 = 1;
		public static int ATTR_Y3;
		public static int ATTR_Y4;
		public static int ATTR_Y5 = 7;
		public static int ATTR_Y6 = 9;
		public static int ATTR_Y7 = 45;
		public static int ATTR_Z = 8;
		public static int ATTR_Z0 = 21;
		public static int ATTR_Z1;
		public static int ATTR_Z2 = 2;
		public static int ATTR_Z3 = 1;
		public static int ATTR_Z4 = 1;
		public static int ATTR_Z5 = 8;
		public static int ATTR_Z6 = 10;
		public static int ATTR_Z7 = 46;
		/**
		 * Continues the capital fields ending in 0 instead of restarting. ATTR_Z0 is 21 and this
		 * field is 22, and the lower-case fields ending in 1 keep climbing by one to 37 at
		 * ATTR_p1.
		 */
		public static int ATTR_a1 = 22;
		public static int ATTR_a2 = 1;
		public static int ATTR_a3 = 3;
		public static int ATTR_a4 = 2;
		/**
		 * Fields ending in 5 restart here at 2 after ATTR_Z5 at 8, then climb by one to 13 at
		 * ATTR_l5.
		 */
		public static int ATTR_a5 = 2;
		/**
		 * Holds 9, the same as ATTR_Y6 and ATTR_x6 and less than ATTR_Z6 at 10. The fields ending
		 * in 6 are therefore not ordered by name across capital and lower-case letters.
		 */
		public static int ATTR_a6 = 9;
		/**
		 * ATTR_a7 holds 12 and ATTR_b7 holds 14, leaving 13 unused between them. Later, ATTR_r7
		 * and ATTR_s7 hold 12 and 13, so values repeat within the lower-case fields ending in 7.
		 */
		public static int ATTR_a7 = 12;
		public static int ATTR_a8 = 47;
		public static int ATTR_b1 = 23;
		public static int ATTR_b3 = 4;
		public static int ATTR_b4 = 3;
		public static int ATTR_b5 = 3;
		public static int ATTR_b7 = 14;
		public static int ATTR_b8 = 48;
		public static int ATTR_c0;
		public static int ATTR_c1 = 24;
		public static int ATTR_c2;
		public static int ATTR_c3 = 5;
		public static int ATTR_c4 = 4;
		public static int ATTR_c5 = 4;
		public static int ATTR_c8 = 49;
		public static int ATTR_d0 = 1;
		public static int ATTR_d1 = 25;
		public static int ATTR_d2 = 1;
		/**
		 * Jumps from 4 at ATTR_c4 to 6, and the run continues by one to 10 at ATTR_h4. No field
		 * ending in 4 holds 5.
		 */
		public static int ATTR_d4 = 6;
		public static int ATTR_d5 = 5;
		public static int ATTR_d7;
		public static int ATTR_d8 = 50;
		public static int ATTR_e1 = 26;
		public static int ATTR_e2 = 2;
		public static int ATTR_e3;
		public static int ATTR_e4 = 7;
		public static int ATTR_e5 = 6;
		public static int ATTR_e8 = 51;
		public static int ATTR_f0;
		public static int ATTR_f1 = 27;
		public static int ATTR_f2 = 3;
		public static int ATTR_f3 = 1;
		public static int ATTR_f4 = 8;
		public static int ATTR_f5 = 7;
		public static int ATTR_f7;
		public static int ATTR_f8 = 52;
		/**
		 * Lower-case fields ending in 0 run from 1 here to 20 at ATTR_z0, while ATTR_c0 and
		 * ATTR_f0 read 0. ATTR_d0 also holds 1, so 1 appears twice in this group.
		 */
		public static int ATTR_g0 = 1;
		public static int ATTR_g1 = 28;
		public static int ATTR_g2 = 4;
		public static int ATTR_g3 = 2;
		public static int ATTR_g4 = 9;
		public static int ATTR_g5 = 8;
		/**
		 * Fields ending in 7 restart at 1 here, after ATTR_d7 and ATTR_f7 default to 0, and climb
		 * by one per letter to 20 at ATTR_z7.
		 */
		public static int ATTR_g7 = 1;
		public static int ATTR_g8 = 53;
		public static int ATTR_h0 = 2;
		public static int ATTR_h1 = 29;
		public static int ATTR_h2 = 5;
		public static int ATTR_h3 = 3;
		public static int ATTR_h4 = 10;
		public static int ATTR_h5 = 9;
		public static int ATTR_h7 = 2;
		public static int ATTR_h8 = 54;
		public static int ATTR_i0 = 3;
		public static int ATTR_i1 = 30;
		public static int ATTR_i2 = 6;
		public static int ATTR_i3 = 4;
		public static int ATTR_i5 = 10;
		public static int ATTR_i6;
		public static int ATTR_i7 = 3;
		public static int ATTR_i8 = 55;
		public static int ATTR_j0 = 4;
		public static int ATTR_j1 = 31;
		public static int ATTR_j2 = 7;
		public static int ATTR_j3 = 5;
		public static int ATTR_j5 = 11;
		public static int ATTR_j7 = 4;
		public static int ATTR_j8 = 56;
		public static int ATTR_k0 = 5;
		public static int ATTR_k1 = 32;
		public static int ATTR_k2 = 8;
		public static int ATTR_k3 = 6;
		public static int ATTR_k5 = 12;
		public static int ATTR_k6;
		public static int ATTR_k7 = 5;
		/**
		 * Jumps from 56 at ATTR_j8 to 59, so no field holds 57 or 58. The ending-8 run then climbs
		 * by one to 66 at ATTR_r8, the largest scalar value in the class.
		 */
		public static int ATTR_k8 = 59;
		public static int ATTR_l;
		public static int ATTR_l0 = 6;
		public static int ATTR_l1 = 33;
		public static int ATTR_l2 = 9;
		public static int ATTR_l3 = 7;
		public static int ATTR_l4;
		public static int ATTR_l5 = 13;
		/**
		 * Fields ending in 6 restart again. ATTR_i6 and ATTR_k6 read 0, this field holds 1 and
		 * ATTR_m6 holds 2. Then ATTR_o6 reads 0 and ATTR_p6 restarts at 1, running up to 11 at
		 * ATTR_z6.
		 */
		public static int ATTR_l6 = 1;
		public static int ATTR_l7 = 6;
		public static int ATTR_l8 = 60;
		/**
		 * ATTR_m through ATTR_s hold 1 through 7, one per letter. ATTR_l and ATTR_v read 0 by
		 * default, and ATTR_w and ATTR_x restart at 1 and 2.
		 */
		public static int ATTR_m = 1;
		public static int ATTR_m0 = 7;
		public static int ATTR_m1 = 34;
		public static int ATTR_m2 = 10;
		public static int ATTR_m3 = 8;
		public static int ATTR_m4 = 1;
		public static int ATTR_m6 = 2;
		public static int ATTR_m7 = 7;
		public static int ATTR_m8 = 61;
		public static int ATTR_n = 2;
		public static int ATTR_n0 = 8;
		public static int ATTR_n1 = 35;
		public static int ATTR_n2 = 11;
		public static int ATTR_n3 = 9;
		public static int ATTR_n7 = 8;
		public static int ATTR_n8 = 62;
		public static int ATTR_o = 3;
		public static int ATTR_o0 = 9;
		public static int ATTR_o1 = 36;
		public static int ATTR_o2 = 12;
		public static int ATTR_o3 = 10;
		public static int ATTR_o4;
		public static int ATTR_o6;
		public static int ATTR_o7 = 9;
		public static int ATTR_o8 = 63;
		public static int ATTR_p = 4;
		public static int ATTR_p0 = 10;
		public static int ATTR_p1 = 37;
		/**
		 * Holds 15 although ATTR_o2 just before holds 12, so no field ending in 2 holds 13 or 14;
		 * the run continues with ATTR_q2 at 16.
		 */
		public static int ATTR_p2 = 15;
		public static int ATTR_p3 = 11;
		public static int ATTR_p4 = 1;
		public static int ATTR_p6 = 1;
		public static int ATTR_p7 = 10;
		public static int ATTR_p8 = 64;
		public static int ATTR_q = 5;
		public static int ATTR_q0 = 11;
		/**
		 * Holds 39 although ATTR_p1 holds 37, so no field ending in 1 holds 38; ATTR_r1 and
		 * ATTR_s1 follow at 40 and 41.
		 */
		public static int ATTR_q1 = 39;
		public static int ATTR_q2 = 16;
		public static int ATTR_q3 = 12;
		public static int ATTR_q6 = 2;
		public static int ATTR_q7 = 11;
		public static int ATTR_q8 = 65;
		public static int ATTR_r = 6;
		public static int ATTR_r0 = 12;
		public static int ATTR_r1 = 40;
		public static int ATTR_r3 = 13;
		public static int ATTR_r6 = 3;
		public static int ATTR_r7 = 12;
		public static int ATTR_r8 = 66;
		public static int ATTR_s = 7;
		public static int ATTR_s0 = 13;
		public static int ATTR_s1 = 41;
		public static int ATTR_s2;
		public static int ATTR_s3 = 14;
		public static int ATTR_s4;
		public static int ATTR_s6 = 4;
		public static int ATTR_s7 = 13;
		public static int ATTR_t0 = 14;
		public static int ATTR_t3 = 15;
		public static int ATTR_t4 = 1;
		public static int ATTR_t6 = 5;
		public static int ATTR_t7 = 14;
		/**
		 * Has no initializer and reads 0. The ending-8 run, which peaked at 66 with ATTR_r8, falls
		 * back here, and ATTR_u8 and ATTR_v8 hold 1 and 2.
		 */
		public static int ATTR_t8;
		public static int ATTR_u0 = 15;
		public static int ATTR_u3 = 16;
		public static int ATTR_u4 = 2;
		public static int ATTR_u5;
		public static int ATTR_u6 = 6;
		public static int ATTR_u7 = 15;
		public static int ATTR_u8 = 1;
		public static int ATTR_v;
		public static int ATTR_v0 = 16;
		public static int ATTR_v1;
		/**
		 * Holds 19 although ATTR_u3 holds 16, so the lower-case fields ending in 3 skip 17 and 18;
		 * ATTR_w3 and ATTR_x3 follow at 20 and 21.
		 */
		public static int ATTR_v3 = 19;
		public static int ATTR_v6 = 7;
		public static int ATTR_v7 = 16;
		public static int ATTR_v8 = 2;
		public static int ATTR_w = 1;
		public static int ATTR_w0 = 17;
		public static int ATTR_w1 = 1;
		public static int ATTR_w3 = 20;
		public static int ATTR_w4;
		public static int ATTR_w6 = 8;
		public static int ATTR_w7 = 17;
		public static int ATTR_x = 2;
		public static int ATTR_x0 = 18;
		public static int ATTR_x1 = 2;
		public static int ATTR_x2;
		public static int ATTR_x3 = 21;
		public static int ATTR_x4 = 1;
		public static int ATTR_x6 = 9;
		public static int ATTR_x7 = 18;
		public static int ATTR_y0 = 19;
		public static int ATTR_y2 = 1;
		public static int ATTR_y4 = 2;
		public static int ATTR_y6 = 10;
		public static int ATTR_y7 = 19;
		public static int ATTR_z0 = 20;
		public static int ATTR_z1;
		public static int ATTR_z2 = 2;
		public static int ATTR_z3;
		public static int ATTR_z6 = 11;
		public static int ATTR_z7 = 20;
		/**
		 * Each array below is public, static and not final, so both the reference and every
		 * element can be replaced, and all readers share one array object. This array holds 29
		 * entries in ascending order, so valid indexes run from 0 to 28; reading index 29 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static int[] STYLEABLE_a = new int[]{
	2130968655,
	2130968662,
	2130968663,
	2130968889,
	2130968890,
	2130968891,
	2130968892,
	2130968893,
	2130968894,
	2130968966,
	2130968993,
	2130968994,
	2130969037,
	2130969160,
	2130969168,
	2130969174,
	2130969175,
	2130969179,
	2130969199,
	2130969230,
	2130969357,
	2130969502,
	2130969597,
	2130969617,
	2130969618,
	2130969781,
	2130969785,
	2130969925,
	2130969939
				};
		/**
		 * Holds one entry, so only index 0 is valid; the same value also starts STYLEABLE_O1,
		 * STYLEABLE_N2 and STYLEABLE_n5.
		 */
		public static int[] STYLEABLE_b = new int[]{
	16842931
				};
		/**
		 * Holds one entry, which also starts STYLEABLE_C0 and appears in STYLEABLE_J1,
		 * STYLEABLE_K1, STYLEABLE_M1, STYLEABLE_e7 and STYLEABLE_x8.
		 */
		public static int[] STYLEABLE_c = new int[]{
	16843071
				};
		/**
		 * Has length 0, so any index read throws and a loop over it runs zero times. It is a
		 * different object from the other empty array, STYLEABLE_y.
		 */
		public static int[] STYLEABLE_d = new int[]{
	
				};
		/**
		 * Six entries. Every entry except 2130968813 also occurs in STYLEABLE_a, including its
		 * first two and last two.
		 */
		public static int[] STYLEABLE_e = new int[]{
	2130968655,
	2130968662,
	2130968813,
	2130969160,
	2130969785,
	2130969939
				};
		public static int[] STYLEABLE_f = new int[]{
	2130969065,
	2130969205
				};
		/**
		 * Eight entries in ascending order. The first value, 16842994, also sits second in
		 * STYLEABLE_j6 and second in STYLEABLE_E8.
		 */
		public static int[] STYLEABLE_g = new int[]{
	16842994,
	2130968721,
	2130968724,
	2130969346,
	2130969347,
	2130969498,
	2130969719,
	2130969725
				};
		/**
		 * Holds the same six values in the same order as STYLEABLE_d6, but the two are separate
		 * arrays. Writing into one does not change the other, and == between them is false while
		 * Arrays.equals is true.
		 */
		public static int[] STYLEABLE_h = new int[]{
	16843036,
	16843156,
	16843157,
	16843158,
	16843532,
	16843533
				};
		/**
		 * Two entries; the second, 16843161, also starts STYLEABLE_j and is the only entry of
		 * STYLEABLE_e6.
		 */
		public static int[] STYLEABLE_i = new int[]{
	16842960,
	16843161
				};
		public static int[] STYLEABLE_j = new int[]{
	16843161,
	16843849,
	16843850,
	16843851
				};
		/**
		 * Eight entries in ascending order, the fourth of which, 2130969037, is the value held
		 * alone by STYLEABLE_R1.
		 */
		public static int[] STYLEABLE_k = new int[]{
	16842964,
	16843919,
	16844096,
	2130969037,
	2130969066,
	2130969334,
	2130969335,
	2130969769
				};
		public static int[] STYLEABLE_t = new int[]{
	2130969760,
	2130969761,
	2130969765,
	2130969766
				};
		public static int[] STYLEABLE_u = new int[]{
	2130969330,
	2130969331,
	2130969332
				};
		/**
		 * Has length 0, like STYLEABLE_d; it is a separate empty array, so it does not share
		 * identity with that one.
		 */
		public static int[] STYLEABLE_y = new int[]{
	
				};
		public static int[] STYLEABLE_z = new int[]{
	16843033,
	2130969748,
	2130969923,
	2130969924
				};
		public static int[] STYLEABLE_A = new int[]{
	16843074,
	2130969919,
	2130969920,
	2130969921
				};
		/**
		 * Seven entries. It starts with 16842804, the same first value as STYLEABLE_C,
		 * STYLEABLE_E0, STYLEABLE_v4, STYLEABLE_s8 and STYLEABLE_x8.
		 */
		public static int[] STYLEABLE_B = new int[]{
	16842804,
	16843117,
	16843118,
	16843119,
	16843120,
	16843666,
	16843667
				};
		/**
		 * Twenty-two entries in ascending order, valid indexes 0 to 21. Four of them, 2130969137,
		 * 2130969146, 2130969834 and 2130969891, are also the last four entries of STYLEABLE_O6.
		 */
		public static int[] STYLEABLE_C = new int[]{
	16842804,
	2130968649,
	2130968650,
	2130968651,
	2130968652,
	2130968653,
	2130969015,
	2130969016,
	2130969017,
	2130969018,
	2130969020,
	2130969021,
	2130969022,
	2130969023,
	2130969041,
	2130969101,
	2130969137,
	2130969146,
	2130969259,
	2130969338,
	2130969834,
	2130969891
				};
		/**
		 * The largest array, with 127 entries in ascending order, so valid indexes run from 0 to
		 * 126. Only its first two values are below 2130968581; the rest are large values, many in
		 * consecutive runs such as 2130968581 to 2130968593.
		 */
		public static int[] STYLEABLE_D = new int[]{
	16842839,
	16842926,
	2130968581,
	2130968582,
	2130968583,
	2130968584,
	2130968585,
	2130968586,
	2130968587,
	2130968588,
	2130968589,
	2130968590,
	2130968591,
	2130968592,
	2130968593,
	2130968595,
	2130968596,
	2130968597,
	2130968598,
	2130968599,
	2130968600,
	2130968601,
	2130968602,
	2130968603,
	2130968604,
	2130968605,
	2130968606,
	2130968607,
	2130968608,
	2130968609,
	2130968610,
	2130968611,
	2130968612,
	2130968613,
	2130968618,
	2130968624,
	2130968625,
	2130968626,
	2130968627,
	2130968648,
	2130968694,
	2130968713,
	2130968714,
	2130968715,
	2130968716,
	2130968717,
	2130968726,
	2130968727,
	2130968754,
	2130968765,
	2130968826,
	2130968827,
	2130968828,
	2130968830,
	2130968831,
	2130968832,
	2130968833,
	2130968851,
	2130968853,
	2130968864,
	2130968904,
	2130968984,
	2130968989,
	2130968990,
	2130968996,
	2130969001,
	2130969028,
	2130969029,
	2130969033,
	2130969034,
	2130969036,
	2130969174,
	2130969193,
	2130969342,
	2130969343,
	2130969344,
	2130969345,
	2130969348,
	2130969349,
	2130969350,
	2130969351,
	2130969352,
	2130969353,
	2130969354,
	2130969355,
	2130969356,
	2130969569,
	2130969570,
	2130969571,
	2130969596,
	2130969598,
	2130969627,
	2130969629,
	2130969630,
	2130969631,
	2130969662,
	2130969667,
	2130969669,
	2130969670,
	2130969736,
	2130969737,
	2130969797,
	2130969857,
	2130969859,
	2130969860,
	2130969861,
	2130969863,
	2130969864,
	2130969865,
	2130969866,
	2130969878,
	2130969879,
	2130969942,
	2130969943,
	2130969945,
	2130969946,
	2130969983,
	2130969999,
	2130970000,
	2130970001,
	2130970002,
	2130970003,
	2130970004,
	2130970005,
	2130970006,
	2130970007,
	2130970008
				};
		/**
		 * Twelve entries in ascending order, ending with the consecutive pair 2130969981 and
		 * 2130969982.
		 */
		public static int[] STYLEABLE_E = new int[]{
	2130968656,
	2130968666,
	2130968667,
	2130968669,
	2130968670,
	2130968671,
	2130969176,
	2130969177,
	2130969427,
	2130969547,
	2130969981,
	2130969982
				};
		/**
		 * Nine entries in ascending order; its seventh value, 2130969954, is also held by
		 * STYLEABLE_O5.
		 */
		public static int[] STYLEABLE_R = new int[]{
	16843065,
	2130969165,
	2130969200,
	2130969442,
	2130969710,
	2130969712,
	2130969954,
	2130969957,
	2130969962
				};
		/**
		 * Sixteen entries; the consecutive run 2130969083 to 2130969089 fills indexes 2 to 8.
		 */
		public static int[] STYLEABLE_a0 = new int[]{
	2130968664,
	2130969037,
	2130969083,
	2130969084,
	2130969085,
	2130969086,
	2130969087,
	2130969088,
	2130969089,
	2130969169,
	2130969437,
	2130969501,
	2130969562,
	2130969564,
	2130969565,
	2130969641
				};
		public static int[] STYLEABLE_b0 = new int[]{
	16843072,
	2130969224
				};
		/**
		 * Twenty-two entries. Indexes 13 to 19 hold the same seven values, in the same order, as
		 * the whole of STYLEABLE_F2. The last two match STYLEABLE_n4.
		 */
		public static int[] STYLEABLE_e0 = new int[]{
	16843039,
	16843040,
	16843840,
	2130968664,
	2130968678,
	2130968679,
	2130968680,
	2130968681,
	2130968682,
	2130968684,
	2130968685,
	2130968686,
	2130969154,
	2130969378,
	2130969379,
	2130969380,
	2130969562,
	2130969564,
	2130969565,
	2130969568,
	2130969675,
	2130969683
				};
		/**
		 * Holds a single entry, so only index 0 is valid.
		 */
		public static int[] STYLEABLE_A0 = new int[]{
	2130968631
				};
		public static int[] STYLEABLE_B0 = new int[]{
	2130969625,
	2130969708
				};
		/**
		 * Thirteen entries. The last five values, 2130968895, 2130968896, 2130968898, 2130968899
		 * and 2130968901, also appear in STYLEABLE_N5, which adds 2130968897 and 2130968900
		 * between them.
		 */
		public static int[] STYLEABLE_C0 = new int[]{
	16843071,
	16843072,
	2130968730,
	2130968731,
	2130968732,
	2130968734,
	2130968735,
	2130968736,
	2130968895,
	2130968896,
	2130968898,
	2130968899,
	2130968901
				};
		public static int[] STYLEABLE_D0 = new int[]{
	16843016,
	2130968751,
	2130968752,
	2130968753
				};
		/**
		 * Forty-two entries in ascending order, valid indexes 0 to 41; it includes the pair
		 * 2130969675 and 2130969683 held by STYLEABLE_n4.
		 */
		public static int[] STYLEABLE_E0 = new int[]{
	16842804,
	16842901,
	16842904,
	16842923,
	16843039,
	16843087,
	16843237,
	2130968757,
	2130968758,
	2130968762,
	2130968763,
	2130968766,
	2130968767,
	2130968768,
	2130968770,
	2130968771,
	2130968772,
	2130968773,
	2130968774,
	2130968775,
	2130968776,
	2130968781,
	2130968782,
	2130968783,
	2130968785,
	2130968806,
	2130968807,
	2130968808,
	2130968809,
	2130968810,
	2130968811,
	2130968812,
	2130969053,
	2130969167,
	2130969180,
	2130969185,
	2130969646,
	2130969675,
	2130969683,
	2130969715,
	2130969880,
	2130969898
				};
		/**
		 * Seven entries; all three entries of STYLEABLE_y3 appear here except its first,
		 * 2130968755, which is replaced here by 2130968756.
		 */
		public static int[] STYLEABLE_t1 = new int[]{
	2130968756,
	2130968777,
	2130968778,
	2130968779,
	2130969672,
	2130969726,
	2130969728
				};
		public static int[] STYLEABLE_u1 = new int[]{
	2130969201,
	2130969203,
	2130969204
				};
		public static int[] STYLEABLE_y1 = new int[]{
	2130968802,
	2130968805
				};
		public static int[] STYLEABLE_B1 = new int[]{
	2130968803,
	2130969409,
	2130969673
				};
		/**
		 * Twenty-four entries; the consecutive run 2130969068 to 2130969075 fills indexes 4 to 11.
		 */
		public static int[] STYLEABLE_F1 = new int[]{
	2130968817,
	2130968818,
	2130968819,
	2130968902,
	2130969068,
	2130969069,
	2130969070,
	2130969071,
	2130969072,
	2130969073,
	2130969074,
	2130969075,
	2130969082,
	2130969148,
	2130969431,
	2130969657,
	2130969659,
	2130969770,
	2130969925,
	2130969927,
	2130969928,
	2130969935,
	2130969938,
	2130969941
				};
		public static int[] STYLEABLE_G1 = new int[]{
	2130969268,
	2130969269
				};
		public static int[] STYLEABLE_H1 = new int[]{
	16843173,
	16843551,
	16844359,
	2130968632,
	2130969255
				};
		/**
		 * Four entries; 16843015 and 2130968718 also start STYLEABLE_X3, and 2130968728 also
		 * starts STYLEABLE_k4.
		 */
		public static int[] STYLEABLE_I1 = new int[]{
	16843015,
	2130968718,
	2130968728,
	2130968729
				};
		/**
		 * One hundred twenty-four entries, valid indexes 0 to 123. It shares a long run from
		 * 2130969270 to 2130969333 with STYLEABLE_K1, STYLEABLE_M1 and STYLEABLE_L2, though each
		 * of those skips different values inside the run.
		 */
		public static int[] STYLEABLE_J1 = new int[]{
	16842948,
	16842960,
	16842972,
	16842996,
	16842997,
	16842999,
	16843000,
	16843001,
	16843002,
	16843039,
	16843040,
	16843071,
	16843072,
	16843551,
	16843552,
	16843553,
	16843554,
	16843555,
	16843556,
	16843557,
	16843558,
	16843559,
	16843560,
	16843701,
	16843702,
	16843770,
	16843840,
	2130968637,
	2130968638,
	2130968673,
	2130968674,
	2130968675,
	2130968749,
	2130968884,
	2130968885,
	2130969014,
	2130969117,
	2130969118,
	2130969119,
	2130969120,
	2130969121,
	2130969122,
	2130969123,
	2130969124,
	2130969125,
	2130969126,
	2130969127,
	2130969128,
	2130969129,
	2130969131,
	2130969132,
	2130969133,
	2130969134,
	2130969135,
	2130969156,
	2130969270,
	2130969271,
	2130969272,
	2130969273,
	2130969274,
	2130969275,
	2130969276,
	2130969277,
	2130969278,
	2130969279,
	2130969280,
	2130969281,
	2130969282,
	2130969283,
	2130969284,
	2130969285,
	2130969286,
	2130969287,
	2130969288,
	2130969289,
	2130969290,
	2130969291,
	2130969292,
	2130969293,
	2130969294,
	2130969295,
	2130969296,
	2130969297,
	2130969298,
	2130969299,
	2130969300,
	2130969301,
	2130969302,
	2130969303,
	2130969304,
	2130969305,
	2130969306,
	2130969307,
	2130969308,
	2130969309,
	2130969310,
	2130969311,
	2130969312,
	2130969313,
	2130969314,
	2130969315,
	2130969317,
	2130969318,
	2130969319,
	2130969320,
	2130969321,
	2130969322,
	2130969323,
	2130969324,
	2130969325,
	2130969328,
	2130969333,
	2130969492,
	2130969493,
	2130969577,
	2130969586,
	2130969594,
	2130969620,
	2130969621,
	2130969622,
	2130969965,
	2130969967,
	2130969969,
	2130969989
				};
		/**
		 * One hundred fifteen entries. Like STYLEABLE_J1 and STYLEABLE_M1, it carries the run
		 * 2130969117 to 2130969135 without 2130969130. It ends with 2130969329 and 2130969333.
		 */
		public static int[] STYLEABLE_K1 = new int[]{
	16842948,
	16842965,
	16842966,
	16842967,
	16842968,
	16842969,
	16842972,
	16842996,
	16842997,
	16842998,
	16842999,
	16843000,
	16843001,
	16843002,
	16843039,
	16843040,
	16843071,
	16843072,
	16843699,
	16843700,
	16843701,
	16843702,
	16843840,
	16844091,
	16844092,
	2130968673,
	2130968674,
	2130968675,
	2130968749,
	2130968789,
	2130968790,
	2130968791,
	2130968792,
	2130968793,
	2130968881,
	2130968884,
	2130968885,
	2130969117,
	2130969118,
	2130969119,
	2130969120,
	2130969121,
	2130969122,
	2130969123,
	2130969124,
	2130969125,
	2130969126,
	2130969127,
	2130969128,
	2130969129,
	2130969131,
	2130969132,
	2130969133,
	2130969134,
	2130969135,
	2130969156,
	2130969262,
	2130969270,
	2130969271,
	2130969272,
	2130969273,
	2130969274,
	2130969275,
	2130969276,
	2130969277,
	2130969278,
	2130969279,
	2130969280,
	2130969281,
	2130969282,
	2130969283,
	2130969284,
	2130969285,
	2130969286,
	2130969287,
	2130969288,
	2130969289,
	2130969290,
	2130969291,
	2130969292,
	2130969293,
	2130969294,
	2130969295,
	2130969296,
	2130969297,
	2130969298,
	2130969299,
	2130969300,
	2130969301,
	2130969302,
	2130969303,
	2130969304,
	2130969305,
	2130969306,
	2130969307,
	2130969308,
	2130969309,
	2130969310,
	2130969311,
	2130969312,
	2130969313,
	2130969314,
	2130969315,
	2130969317,
	2130969318,
	2130969319,
	2130969320,
	2130969321,
	2130969322,
	2130969323,
	2130969324,
	2130969325,
	2130969328,
	2130969329,
	2130969333
				};
		public static int[] STYLEABLE_L1 = new int[]{
	2130968887,
	2130969593
				};
		/**
		 * One hundred twenty-two entries. Compared with STYLEABLE_J1 it lacks 2130969288 and
		 * 2130969311 and adds 16843189, 16843190, 2130968880 and 2130968982, so indexes into the
		 * two arrays do not line up.
		 */
		public static int[] STYLEABLE_M1 = new int[]{
	16842948,
	16842960,
	16842972,
	16842996,
	16842997,
	16842999,
	16843000,
	16843001,
	16843002,
	16843039,
	16843040,
	16843071,
	16843072,
	16843189,
	16843190,
	16843551,
	16843552,
	16843553,
	16843554,
	16843555,
	16843556,
	16843557,
	16843558,
	16843559,
	16843560,
	16843701,
	16843702,
	16843770,
	16843840,
	2130968637,
	2130968638,
	2130968673,
	2130968674,
	2130968675,
	2130968749,
	2130968880,
	2130968884,
	2130968885,
	2130968982,
	2130969014,
	2130969117,
	2130969118,
	2130969119,
	2130969120,
	2130969121,
	2130969122,
	2130969123,
	2130969124,
	2130969125,
	2130969126,
	2130969127,
	2130969128,
	2130969129,
	2130969131,
	2130969132,
	2130969133,
	2130969134,
	2130969135,
	2130969156,
	2130969270,
	2130969271,
	2130969272,
	2130969273,
	2130969274,
	2130969275,
	2130969276,
	2130969277,
	2130969278,
	2130969279,
	2130969280,
	2130969281,
	2130969282,
	2130969283,
	2130969284,
	2130969285,
	2130969286,
	2130969287,
	2130969289,
	2130969290,
	2130969291,
	2130969292,
	2130969293,
	2130969294,
	2130969295,
	2130969296,
	2130969297,
	2130969298,
	2130969299,
	2130969300,
	2130969301,
	2130969302,
	2130969303,
	2130969304,
	2130969305,
	2130969306,
	2130969307,
	2130969308,
	2130969309,
	2130969310,
	2130969312,
	2130969313,
	2130969314,
	2130969315,
	2130969317,
	2130969318,
	2130969319,
	2130969320,
	2130969321,
	2130969322,
	2130969323,
	2130969324,
	2130969325,
	2130969328,
	2130969333,
	2130969492,
	2130969493,
	2130969577,
	2130969586,
	2130969594,
	2130969622,
	2130969967,
	2130969969
				};
		public static int[] STYLEABLE_N1 = new int[]{
	2130969254,
	2130969768
				};
		/**
		 * Seven entries, starting with the single value of STYLEABLE_b.
		 */
		public static int[] STYLEABLE_O1 = new int[]{
	16842931,
	2130969265,
	2130969266,
	2130969267,
	2130969316,
	2130969326,
	2130969327
				};
		public static int[] STYLEABLE_P1 = new int[]{
	2130968646,
	2130968960,
	2130968961,
	2130968962,
	2130968963,
	2130968964,
	2130968965,
	2130968967,
	2130968968,
	2130968969,
	2130969439
				};
		public static int[] STYLEABLE_Q1 = new int[]{
	2130968644,
	2130968645,
	2130968672,
	2130968825,
	2130969019,
	2130969153,
	2130969735,
	2130969904
				};
		/**
		 * Holds only 2130969037. The same value also appears in STYLEABLE_a, STYLEABLE_k,
		 * STYLEABLE_a0, STYLEABLE_S1, STYLEABLE_b2, STYLEABLE_d3, STYLEABLE_X4, STYLEABLE_n5 and
		 * STYLEABLE_Q5.
		 */
		public static int[] STYLEABLE_R1 = new int[]{
	2130969037
				};
		public static int[] STYLEABLE_S1 = new int[]{
	2130968816,
	2130969037,
	2130969076,
	2130969167,
	2130969715,
	2130969720
				};
		/**
		 * Two consecutive entries, the first of which is the sole entry of STYLEABLE_r2.
		 */
		public static int[] STYLEABLE_Y1 = new int[]{
	2130968676,
	2130968677
				};
		/**
		 * Seventeen entries. It starts with 16842766, as do STYLEABLE_I4 and STYLEABLE_O5, and
		 * holds the pair found in STYLEABLE_n4 at indexes 13 and 14.
		 */
		public static int[] STYLEABLE_b2 = new int[]{
	16842766,
	2130968664,
	2130968665,
	2130968692,
	2130969037,
	2130969053,
	2130969090,
	2130969091,
	2130969167,
	2130969178,
	2130969430,
	2130969614,
	2130969646,
	2130969675,
	2130969683,
	2130969715,
	2130969977
				};
		public static int[] STYLEABLE_r2 = new int[]{
	2130968676
				};
		public static int[] STYLEABLE_t2 = new int[]{
	2130969242,
	2130969339
				};
		public static int[] STYLEABLE_u2 = new int[]{
	2130969138,
	2130969139,
	2130969140,
	2130969141,
	2130969142,
	2130969143,
	2130969144
				};
		public static int[] STYLEABLE_v2 = new int[]{
	16844082,
	16844083,
	16844095,
	16844143,
	16844144,
	2130969136,
	2130969145,
	2130969146,
	2130969147,
	2130969974
				};
		public static int[] STYLEABLE_w2 = new int[]{
	16843017,
	16843264,
	2130969149
				};
		/**
		 * Three entries. STYLEABLE_B2 holds the same list without its middle value, 16842960, so
		 * index 1 means different values in the two arrays.
		 */
		public static int[] STYLEABLE_A2 = new int[]{
	16842755,
	16842960,
	16842961
				};
		public static int[] STYLEABLE_B2 = new int[]{
	16842755,
	16842961
				};
		public static int[] STYLEABLE_C2 = new int[]{
	16843165,
	16843166,
	16843169,
	16843170,
	16843171,
	16843172,
	16843265,
	16843275,
	16844048,
	16844049,
	16844050,
	16844051
				};
		public static int[] STYLEABLE_D2 = new int[]{
	16843173,
	16844052
				};
		public static int[] STYLEABLE_E2 = new int[]{
	2130968634,
	2130968688,
	2130968712,
	2130968903,
	2130968955,
	2130969194,
	2130969195,
	2130969196,
	2130969197,
	2130969560,
	2130969648,
	2130969649,
	2130969650,
	2130969991
				};
		public static int[] STYLEABLE_F2 = new int[]{
	2130969378,
	2130969379,
	2130969380,
	2130969562,
	2130969564,
	2130969565,
	2130969568
				};
		/**
		 * Nineteen entries. It shares its first value and the run 16843552 to 16843560 with
		 * STYLEABLE_y8, which lacks this array's first value.
		 */
		public static int[] STYLEABLE_G2 = new int[]{
	16843551,
	16843552,
	16843553,
	16843554,
	16843555,
	16843556,
	16843557,
	16843558,
	16843559,
	16843560,
	16843770,
	16843840,
	2130968959,
	2130969151,
	2130969492,
	2130969494,
	2130969965,
	2130969967,
	2130969969
				};
		/**
		 * Twenty-one entries. The first 16 match STYLEABLE_J2, but this array ends with 2130969993
		 * to 2130969997 while that one ends with 2130969992 to 2130969996. The same index at the
		 * tail therefore yields values shifted by one.
		 */
		public static int[] STYLEABLE_H2 = new int[]{
	16843551,
	16843554,
	16843555,
	16843556,
	16843557,
	16843558,
	16843559,
	16843560,
	16843770,
	16843840,
	2130968959,
	2130969151,
	2130969492,
	2130969494,
	2130969967,
	2130969969,
	2130969993,
	2130969994,
	2130969995,
	2130969996,
	2130969997
				};
		public static int[] STYLEABLE_I2 = new int[]{
	2130968959,
	2130969014,
	2130969151,
	2130969252,
	2130969494,
	2130969577,
	2130969579,
	2130969580,
	2130969581,
	2130969582,
	2130969729,
	2130969967
				};
		public static int[] STYLEABLE_J2 = new int[]{
	16843551,
	16843554,
	16843555,
	16843556,
	16843557,
	16843558,
	16843559,
	16843560,
	16843770,
	16843840,
	2130968959,
	2130969151,
	2130969492,
	2130969494,
	2130969967,
	2130969969,
	2130969992,
	2130969993,
	2130969994,
	2130969995,
	2130969996
				};
		public static int[] STYLEABLE_K2 = new int[]{
	2130969151,
	2130969494,
	2130969495,
	2130969496,
	2130969550,
	2130969552,
	2130969553,
	2130969971,
	2130969972,
	2130969973,
	2130969985,
	2130969986,
	2130969987
				};
		/**
		 * Seventy-six entries. It carries the run 2130969270 to 2130969333 except 2130969304 and
		 * ends with four values, 2130969428 to 2130969445, that STYLEABLE_J1 lacks.
		 */
		public static int[] STYLEABLE_L2 = new int[]{
	16842948,
	16842996,
	16842997,
	16842999,
	16843000,
	16843001,
	16843002,
	16843701,
	16843702,
	2130968673,
	2130968674,
	2130968675,
	2130968749,
	2130968884,
	2130968885,
	2130969156,
	2130969270,
	2130969271,
	2130969272,
	2130969273,
	2130969274,
	2130969275,
	2130969276,
	2130969277,
	2130969278,
	2130969279,
	2130969280,
	2130969281,
	2130969282,
	2130969283,
	2130969284,
	2130969285,
	2130969286,
	2130969287,
	2130969288,
	2130969289,
	2130969290,
	2130969291,
	2130969292,
	2130969293,
	2130969294,
	2130969295,
	2130969296,
	2130969297,
	2130969298,
	2130969299,
	2130969300,
	2130969301,
	2130969302,
	2130969303,
	2130969305,
	2130969306,
	2130969307,
	2130969308,
	2130969309,
	2130969310,
	2130969311,
	2130969312,
	2130969313,
	2130969314,
	2130969315,
	2130969317,
	2130969318,
	2130969319,
	2130969320,
	2130969321,
	2130969322,
	2130969323,
	2130969324,
	2130969325,
	2130969328,
	2130969333,
	2130969428,
	2130969433,
	2130969441,
	2130969445
				};
		public static int[] STYLEABLE_M2 = new int[]{
	16842927,
	16842948,
	16843046,
	16843047,
	16843048,
	2130968994,
	2130968999,
	2130969435,
	2130969713
				};
		public static int[] STYLEABLE_N2 = new int[]{
	16842931,
	16842996,
	16842997,
	16843137
				};
		public static int[] STYLEABLE_O2 = new int[]{
	2130969198,
	2130969202
				};
		public static int[] STYLEABLE_P2 = new int[]{
	16843436,
	16843437
				};
		public static int[] STYLEABLE_Q2 = new int[]{
	2130968657,
	2130968658,
	2130968659,
	2130968660
				};
		/**
		 * Six consecutive values, 2130969381 to 2130969386, at indexes 0 to 5.
		 */
		public static int[] STYLEABLE_V2 = new int[]{
	2130969381,
	2130969382,
	2130969383,
	2130969384,
	2130969385,
	2130969386
				};
		public static int[] STYLEABLE_W2 = new int[]{
	16843296,
	16843916,
	2130969721,
	2130969722,
	2130969723,
	2130969724
				};
		/**
		 * Twenty-two entries in ascending order. It includes both values of STYLEABLE_n4 and the
		 * run 2130969181 to 2130969183.
		 */
		public static int[] STYLEABLE_d3 = new int[]{
	16842964,
	16843191,
	16843192,
	16843193,
	16843194,
	16843237,
	2130968664,
	2130968665,
	2130968911,
	2130969037,
	2130969179,
	2130969181,
	2130969182,
	2130969183,
	2130969186,
	2130969187,
	2130969646,
	2130969675,
	2130969683,
	2130969772,
	2130969773,
	2130969940
				};
		/**
		 * Three entries, the last two of which also end STYLEABLE_t1.
		 */
		public static int[] STYLEABLE_y3 = new int[]{
	2130968755,
	2130969672,
	2130969728
				};
		public static int[] STYLEABLE_C3 = new int[]{
	16843277,
	2130968971,
	2130968972,
	2130968973,
	2130968974,
	2130969508,
	2130969628,
	2130970009,
	2130970010,
	2130970011
				};
		public static int[] STYLEABLE_L3 = new int[]{
	16843191,
	16843192,
	16843193,
	16843194,
	2130969221,
	2130969235,
	2130969236,
	2130969243,
	2130969244,
	2130969248
				};
		public static int[] STYLEABLE_W3 = new int[]{
	16843237,
	2130968733,
	2130968757,
	2130968759,
	2130968760,
	2130968761,
	2130968762,
	2130969646,
	2130969675,
	2130969683,
	2130969762,
	2130969772,
	2130969773
				};
		public static int[] STYLEABLE_X3 = new int[]{
	16843015,
	2130968718,
	2130968720,
	2130968722,
	2130968723,
	2130968728,
	2130968748,
	2130968764,
	2130969056,
	2130969062,
	2130969978
				};
		public static int[] STYLEABLE_i4 = new int[]{
	2130969763,
	2130969764
				};
		public static int[] STYLEABLE_j4 = new int[]{
	2130968995,
	2130968997,
	2130968998,
	2130969000,
	2130969260
				};
		/**
		 * Two entries; the second, 2130969978, is the only entry of STYLEABLE_h6 and also ends
		 * STYLEABLE_X3.
		 */
		public static int[] STYLEABLE_k4 = new int[]{
	2130968728,
	2130969978
				};
		/**
		 * Two entries, 2130969675 and 2130969683. This pair appears together in STYLEABLE_e0,
		 * STYLEABLE_E0, STYLEABLE_b2, STYLEABLE_d3, STYLEABLE_W3, STYLEABLE_n5, STYLEABLE_N5,
		 * STYLEABLE_Q5 and STYLEABLE_e7.
		 */
		public static int[] STYLEABLE_n4 = new int[]{
	2130969675,
	2130969683
				};
		public static int[] STYLEABLE_q4 = new int[]{
	2130969907,
	2130969908,
	2130969909,
	2130969958,
	2130969959,
	2130969960
				};
		/**
		 * Three entries, differing from STYLEABLE_v4 only at index 0, where this array holds
		 * 16843958 and that one holds 16842804.
		 */
		public static int[] STYLEABLE_r4 = new int[]{
	16843958,
	16844159,
	2130969338
				};
		public static int[] STYLEABLE_v4 = new int[]{
	16842804,
	16844159,
	2130969338
				};
		public static int[] STYLEABLE_z4 = new int[]{
	2130968804,
	2130969253
				};
		public static int[] STYLEABLE_C4 = new int[]{
	2130969358,
	2130969360,
	2130969501,
	2130969782,
	2130969926
				};
		public static int[] STYLEABLE_I4 = new int[]{
	16842766,
	16842960,
	16843156,
	16843230,
	16843231,
	16843232
				};
		/**
		 * Twenty-three entries in ascending order, valid indexes 0 to 22; its index 1 holds
		 * 16842766, the value that starts STYLEABLE_I4.
		 */
		public static int[] STYLEABLE_J4 = new int[]{
	16842754,
	16842766,
	16842960,
	16843014,
	16843156,
	16843230,
	16843231,
	16843233,
	16843234,
	16843235,
	16843236,
	16843237,
	16843375,
	2130968594,
	2130968614,
	2130968616,
	2130968633,
	2130968888,
	2130969186,
	2130969187,
	2130969549,
	2130969711,
	2130969948
				};
		public static int[] STYLEABLE_K4 = new int[]{
	16842926,
	16843052,
	16843053,
	16843054,
	16843055,
	16843056,
	16843057,
	2130969613,
	2130969775
				};
		public static int[] STYLEABLE_L4 = new int[]{
	2130969446,
	2130969447,
	2130969448,
	2130969449,
	2130969450,
	2130969451
				};
		public static int[] STYLEABLE_M4 = new int[]{
	2130968637,
	2130968638,
	2130969014,
	2130969491,
	2130969493,
	2130969577,
	2130969620,
	2130969621,
	2130969622,
	2130969967
				};
		public static int[] STYLEABLE_N4 = new int[]{
	2130969551,
	2130969554
				};
		public static int[] STYLEABLE_O4 = new int[]{
	2130968642,
	2130968956,
	2130969262,
	2130969452,
	2130969492,
	2130969716
				};
		public static int[] STYLEABLE_P4 = new int[]{
	2130968975,
	2130969263
				};
		public static int[] STYLEABLE_Q4 = new int[]{
	2130969830,
	2130969831,
	2130969832
				};
		public static int[] STYLEABLE_R4 = new int[]{
	16843093,
	16843097,
	16843173,
	2130969377,
	2130969675
				};
		/**
		 * Fourteen entries; many of its values, such as 2130969226, 2130969227 and 2130969234,
		 * also occur in STYLEABLE_n5.
		 */
		public static int[] STYLEABLE_X4 = new int[]{
	2130968664,
	2130969037,
	2130969218,
	2130969219,
	2130969226,
	2130969227,
	2130969231,
	2130969232,
	2130969234,
	2130969246,
	2130969247,
	2130969248,
	2130969258,
	2130969436
				};
		public static int[] STYLEABLE_m5 = new int[]{
	2130969159,
	2130969229,
	2130969438,
	2130969562,
	2130969568
				};
		/**
		 * Thirty-five entries in ascending order, valid indexes 0 to 34. It starts with the single
		 * value of STYLEABLE_b and contains the run 2130969234 to 2130969241.
		 */
		public static int[] STYLEABLE_n5 = new int[]{
	16842931,
	16842964,
	16842973,
	16843039,
	2130968696,
	2130968997,
	2130968998,
	2130969025,
	2130969037,
	2130969159,
	2130969219,
	2130969223,
	2130969225,
	2130969226,
	2130969227,
	2130969228,
	2130969234,
	2130969235,
	2130969236,
	2130969237,
	2130969238,
	2130969239,
	2130969240,
	2130969241,
	2130969245,
	2130969248,
	2130969249,
	2130969436,
	2130969675,
	2130969683,
	2130969776,
	2130969777,
	2130969778,
	2130969779,
	2130969949
				};
		public static int[] STYLEABLE_o5 = new int[]{
	2130968801,
	2130969829
				};
		/**
		 * Nineteen entries; the consecutive run 2130969743 to 2130969747 fills indexes 11 to 15.
		 */
		public static int[] STYLEABLE_p5 = new int[]{
	2130968647,
	2130969011,
	2130969012,
	2130969013,
	2130969336,
	2130969424,
	2130969432,
	2130969497,
	2130969506,
	2130969556,
	2130969647,
	2130969743,
	2130969744,
	2130969745,
	2130969746,
	2130969747,
	2130969950,
	2130969951,
	2130969952
				};
		public static int[] STYLEABLE_q5 = new int[]{
	16843126,
	16843465,
	2130969559
				};
		public static int[] STYLEABLE_r5 = new int[]{
	2130969759
				};
		public static int[] STYLEABLE_s5 = new int[]{
	16842972,
	16843551,
	2130969304,
	2130969492,
	2130969989
				};
		public static int[] STYLEABLE_t5 = new int[]{
	2130969409
				};
		public static int[] STYLEABLE_v5 = new int[]{
	2130969443,
	2130969980
				};
		public static int[] STYLEABLE_w5 = new int[]{
	2130969561,
	2130969567
				};
		public static int[] STYLEABLE_x5 = new int[]{
	16842948,
	16842987,
	16842993,
	2130969092,
	2130969093,
	2130969094,
	2130969095,
	2130969096,
	2130969264,
	2130969645,
	2130969734,
	2130969749
				};
		public static int[] STYLEABLE_y5 = new int[]{
	2130969208
				};
		public static int[] STYLEABLE_z5 = new int[]{
	2130968683
				};
		/**
		 * Seventeen entries in ascending order; its fifth value, 2130968806, is also held by
		 * STYLEABLE_E0.
		 */
		public static int[] STYLEABLE_B5 = new int[]{
	16842970,
	16843039,
	16843296,
	16843364,
	2130968806,
	2130968879,
	2130968976,
	2130969155,
	2130969188,
	2130969261,
	2130969623,
	2130969624,
	2130969660,
	2130969661,
	2130969780,
	2130969789,
	2130969990
				};
		public static int[] STYLEABLE_C5 = new int[]{
	2130968906,
	2130968907,
	2130968908,
	2130968909,
	2130968910,
	2130968912,
	2130968913,
	2130968914,
	2130968915,
	2130968916
				};
		public static int[] STYLEABLE_N5 = new int[]{
	2130968895,
	2130968896,
	2130968897,
	2130968898,
	2130968899,
	2130968900,
	2130968901,
	2130969675,
	2130969683,
	2130969772,
	2130969773
				};
		public static int[] STYLEABLE_O5 = new int[]{
	16842766,
	16842788,
	16843078,
	16843486,
	16843487,
	2130969157,
	2130969158,
	2130969256,
	2130969257,
	2130969905,
	2130969906,
	2130969910,
	2130969911,
	2130969912,
	2130969916,
	2130969917,
	2130969918,
	2130969922,
	2130969954,
	2130969955,
	2130969956,
	2130969961
				};
		public static int[] STYLEABLE_P5 = new int[]{
	2130969731,
	2130969732,
	2130969733
				};
		/**
		 * Ten entries. It holds 2130969037, the single value of STYLEABLE_R1, and ends with the
		 * pair of STYLEABLE_n4.
		 */
		public static int[] STYLEABLE_Q5 = new int[]{
	16843039,
	2130968615,
	2130968639,
	2130968661,
	2130968664,
	2130968665,
	2130969037,
	2130969425,
	2130969675,
	2130969683
				};
		public static int[] STYLEABLE_b6 = new int[]{
	16842930,
	16843126,
	16843131,
	16843362,
	2130969597
				};
		public static int[] STYLEABLE_c6 = new int[]{
	16842960,
	2130968886
				};
		/**
		 * Same values, in the same order, as STYLEABLE_h, but a distinct array object; updating
		 * one leaves the other unchanged.
		 */
		public static int[] STYLEABLE_d6 = new int[]{
	16843036,
	16843156,
	16843157,
	16843158,
	16843532,
	16843533
				};
		/**
		 * Holds only 16843161, which also appears in STYLEABLE_i and STYLEABLE_j.
		 */
		public static int[] STYLEABLE_e6 = new int[]{
	16843161
				};
		public static int[] STYLEABLE_f6 = new int[]{
	2130968977
				};
		public static int[] STYLEABLE_g6 = new int[]{
	16843044,
	16843045,
	16843074,
	2130969718,
	2130969742,
	2130969793,
	2130969794,
	2130969798,
	2130969913,
	2130969914,
	2130969915,
	2130969953,
	2130969963,
	2130969964
				};
		public static int[] STYLEABLE_h6 = new int[]{
	2130969978
				};
		public static int[] STYLEABLE_j6 = new int[]{
	16842754,
	16842994,
	16843087
				};
		/**
		 * Twenty-six entries, consecutive from 2130969801 to 2130969822, then 2130969824,
		 * 2130969826, 2130969827 and 2130969828. Index 22 is therefore 2130969824, not 2130969823.
		 */
		public static int[] STYLEABLE_n6 = new int[]{
	2130969801,
	2130969802,
	2130969803,
	2130969804,
	2130969805,
	2130969806,
	2130969807,
	2130969808,
	2130969809,
	2130969810,
	2130969811,
	2130969812,
	2130969813,
	2130969814,
	2130969815,
	2130969816,
	2130969817,
	2130969818,
	2130969819,
	2130969820,
	2130969821,
	2130969822,
	2130969824,
	2130969826,
	2130969827,
	2130969828
				};
		/**
		 * Sixteen entries in ascending order; twelve smaller values come before the four it shares
		 * with STYLEABLE_C.
		 */
		public static int[] STYLEABLE_O6 = new int[]{
	16842901,
	16842902,
	16842903,
	16842904,
	16842906,
	16842907,
	16843105,
	16843106,
	16843107,
	16843108,
	16843692,
	16844165,
	2130969137,
	2130969146,
	2130969834,
	2130969891
				};
		public static int[] STYLEABLE_c7 = new int[]{
	2130969886
				};
		/**
		 * Sixty-seven entries, valid indexes 0 to 66. It includes several runs, such as 2130968701
		 * to 2130968711, and the STYLEABLE_n4 pair near its end.
		 */
		public static int[] STYLEABLE_e7 = new int[]{
	16842766,
	16842906,
	16843039,
	16843071,
	16843088,
	16843095,
	16843098,
	2130968701,
	2130968702,
	2130968703,
	2130968704,
	2130968705,
	2130968706,
	2130968707,
	2130968708,
	2130968709,
	2130968710,
	2130968711,
	2130968917,
	2130968918,
	2130968919,
	2130968920,
	2130968921,
	2130968922,
	2130969045,
	2130969046,
	2130969047,
	2130969048,
	2130969049,
	2130969050,
	2130969057,
	2130969058,
	2130969059,
	2130969060,
	2130969061,
	2130969063,
	2130969064,
	2130969067,
	2130969161,
	2130969162,
	2130969163,
	2130969164,
	2130969170,
	2130969171,
	2130969172,
	2130969173,
	2130969572,
	2130969573,
	2130969574,
	2130969575,
	2130969576,
	2130969590,
	2130969591,
	2130969592,
	2130969610,
	2130969611,
	2130969612,
	2130969675,
	2130969683,
	2130969752,
	2130969753,
	2130969754,
	2130969755,
	2130969756,
	2130969786,
	2130969787,
	2130969788
				};
		public static int[] STYLEABLE_s8 = new int[]{
	16842804,
	2130969051,
	2130969052
				};
		/**
		 * Thirty entries. Indexes 5 to 10 hold the run 2130968889 to 2130968894, which sits at
		 * indexes 3 to 8 in STYLEABLE_a, so shared values do not share positions.
		 */
		public static int[] STYLEABLE_w8 = new int[]{
	16842927,
	16843072,
	2130968719,
	2130968814,
	2130968815,
	2130968889,
	2130968890,
	2130968891,
	2130968892,
	2130968893,
	2130968894,
	2130969357,
	2130969359,
	2130969426,
	2130969436,
	2130969499,
	2130969500,
	2130969597,
	2130969781,
	2130969783,
	2130969784,
	2130969925,
	2130969929,
	2130969930,
	2130969931,
	2130969932,
	2130969933,
	2130969934,
	2130969936,
	2130969937
				};
		public static int[] STYLEABLE_x8 = new int[]{
	16842804,
	16842904,
	16842965,
	16842998,
	16843071,
	16843072,
	16843087,
	2130968664
				};
		/**
		 * Twelve entries, the run 16843552 to 16843560 followed by three more values, all of which
		 * also occur in STYLEABLE_G2.
		 */
		public static int[] STYLEABLE_y8 = new int[]{
	16843552,
	16843553,
	16843554,
	16843555,
	16843556,
	16843557,
	16843558,
	16843559,
	16843560,
	16843770,
	16843840,
	2130969965
				};
		public static int[] STYLEABLE_z8 = new int[]{
	16842960,
	2130968654,
	2130968882,
	2130968883,
	2130969031,
	2130969263,
	2130969489,
	2130969577,
	2130969750,
	2130969966,
	2130969968
				};
		public static int[] STYLEABLE_A8 = new int[]{
	2130968886,
	2130969637,
	2130969638,
	2130969639,
	2130969640
				};
		public static int[] STYLEABLE_B8 = new int[]{
	16842752,
	16842970,
	2130969563,
	2130969566,
	2130969903
				};
		public static int[] STYLEABLE_C8 = new int[]{
	16842964,
	2130968664,
	2130968665
				};
		public static int[] STYLEABLE_D8 = new int[]{
	16842948
				};
		/**
		 * The last array, three entries. Its first value, 16842960, also starts STYLEABLE_i,
		 * STYLEABLE_c6 and STYLEABLE_z8, and its second also starts STYLEABLE_g.
		 */
		public static int[] STYLEABLE_E8 = new int[]{
	16842960,
	16842994,
	16842995
				};
}
