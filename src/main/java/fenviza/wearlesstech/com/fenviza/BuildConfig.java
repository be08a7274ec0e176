package fenviza.wearlesstech.com.fenviza;

/**
 * Build settings. The backend, the S3 store and the movement socket all point at the backend
 * stand-in on this machine (stubs/, started by the tests and by the README's start command).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "fenviza.wearlesstech.com.fenviza";
    public static final String FLAVOR = "local";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    public static final String BASE_URL = "http://127.0.0.1:8089/";
    public static final String SOCKET_URL = "ws://127.0.0.1:8089/";
    public static final String S3_ENDPOINT = "http://127.0.0.1:8089";
    public static final String S3_BUCKET = "fenviza";
    public static final String S3_ACCESS_KEY = "local";
    public static final String S3_SECRET_KEY = "local";
}
