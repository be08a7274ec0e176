package fenviza.wearlesstech.com.fenviza.webservices;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import fenviza.wearlesstech.com.fenviza.BuildConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance that the service proxy and the error parser share: Gson bodies
 * on the base URL of the build settings, over an OkHttp client with fixed timeouts.
 */
public class APIRequestBuilder {

    private static final int TIMEOUT_SECONDS = 60;
    private static Retrofit retrofit;

    /**
     * Made on the first call and reused after it, so every proxy and converter comes from the
     * same setup. Callbacks are delivered on the main thread, where the screens handle them.
     */
    public static synchronized Retrofit apiBuilder() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler mainThread = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
