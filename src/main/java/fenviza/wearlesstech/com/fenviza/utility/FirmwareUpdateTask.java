/*
 * Uploads a file as a multipart form to a camera URL on a background thread, using HTTP digest
 * authentication, and hands the response text to a listener on the UI thread. The URL comes in as
 * the first execute argument, the file is looked up by folder name through AWSUtils, and the
 * password is given to the constructor. The listener gets null when there is no primary active
 * camera or no file. It gets the body text on success, or a fixed timeout string on an I/O
 * failure.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.os.AsyncTask;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.views.interfaces.UpdateResponseListener;

import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirmwareUpdateTask extends AsyncTask<String, Integer, String> {

    private UpdateResponseListener listener;
    private Response response;
    private String folderName;
    private static final int TWO_MINUTES = 2;
    private static final String CONTENT_TYPE_KEY = "content-type";
    private static final String SETTING_FILE_KEY = "setting_file";
    private static final String TAG = "CameraUpdateActivityLog";
    private String cameraId = null;
    private String password = null;


    public FirmwareUpdateTask(UpdateResponseListener listener, String folderName, String password) {
        this.listener = listener;
        this.folderName = folderName;
        this.password = password;
        Log.e(TAG, "FirmwareUpdateTask called");
    }

    @Override
    protected String doInBackground(String... params) {
        String cameraResValue = null;
        Log.e(TAG, "doInBackground");

        if(CocoonCameraInfo.getInstance().getPrimaryActiveCamera() != null) {
            OkHttpClient.Builder litsenterdOkHttpClientBuilder = new OkHttpClient.Builder();
            File file = AWSUtils.getInstance().getOutputMediaFile(folderName);
            MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");

            if (file != null) {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(SETTING_FILE_KEY, file.getName(), RequestBody.create(mediaType, file))
                        .build();
                final DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials("admin", password));
                // The interceptor and the caching decorator share this map, so credentials worked
                // out for a digest challenge can be sent again on later requests through this
                // client without a new challenge.
                final Map<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();
                litsenterdOkHttpClientBuilder.interceptors().add(new AuthenticationCacheInterceptor(authCache));
                litsenterdOkHttpClientBuilder.authenticator(new CachingAuthenticatorDecorator(authenticator, authCache));
                // Only the connect timeout is raised to two minutes; the read and write timeouts
                // keep OkHttp's defaults.
                litsenterdOkHttpClientBuilder.connectTimeout(TWO_MINUTES, TimeUnit.MINUTES);
                OkHttpClient okHttpClient = litsenterdOkHttpClientBuilder.build();
                Request request = new Request.Builder()
                        .url(params[0])
                        .post(body)
                        .addHeader(CONTENT_TYPE_KEY, "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                        .build();
                try {
                    // execute blocks, which is allowed here because doInBackground runs off the
                    // main thread.
                    response = okHttpClient.newCall(request).execute();
                    cameraResValue = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Every IOException, not only a timeout, reaches the listener as this same
                    // text.
                    cameraResValue = "request timeout";
                }
            }
        }

        return cameraResValue;
    }

    @Override
    protected void onPostExecute(String cameraResValue) {
        Log.e(TAG, "onPostExecute cam response : " + cameraResValue);
        super.onPostExecute(cameraResValue);
        // Runs on the UI thread; the listener must be non-null, since it is called without a
        // check.
        listener.onResult(cameraResValue);

    }
}
