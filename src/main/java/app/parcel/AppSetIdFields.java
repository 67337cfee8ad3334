package app.parcel;

public abstract class AppSetIdFields {

    public static final L1.d APP_SET_ID = new L1.d("app_set_id", 1L);
    /**
     * FIELDS holds only APP_SET_ID; new constants must be added here too.
     */
    public static final L1.d FIELDS[] = { AppSetIdFields.APP_SET_ID };
}
