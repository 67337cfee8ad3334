package material;

/** View ids of the Material Components library. */
public abstract class MaterialIds {
    public static int snackbarText = com.google.android.material.R.id.snackbar_text;
}
