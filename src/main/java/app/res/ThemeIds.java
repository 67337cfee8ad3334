/*
 * Three literal style ids, kept as mutable statics rather than read from R.
 */
package app.res;

/** Style resource ids. */
public abstract class ThemeIds {
    public static int themeDialog = 2132017438;
    public static int themeDialogBase = 2132017440;
    public static int themeDialogFrame = 2132017475;
}
