/*
 * Loads the activity list for the primary active camera over Retrofit and saves or shares GIF
 * clips from their URLs. getActivityData sends a time range with the camera id and the stored auth
 * token, then hands the returned list to the ActivitiesView. It restarts the app when no camera is
 * set or when a 401 comes back. saveGIFToPhone reuses a file already in the public Downloads
 * folder, or else downloads it on an AsyncTask and then either shows a toast or builds a send
 * intent through shareGIF. All feedback to the user goes through the view given to the
 * constructor.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.activitymodel.Activity;
import fenviza.wearlesstech.com.fenviza.models.activitymodel.ActivityModel;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.FileUtils;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.ActivityLogActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.ActivitiesView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitiesPresenter extends BasePresenter {

    public ActivitiesView activitiesView;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set and read only through setActivityLogContext and getActivity; nothing else in this class
     * uses it.
     */
    private ActivityLogActivity activityLogActivity;
    /**
     * Holds the most recent download task; each new download replaces the reference.
     */
    private AsyncTask<String, Integer, File> downloadTask;


    /**
     * The shared preferences are taken from the view once here, so the view must be able to supply
     * them when the presenter is built.
     */
    public ActivitiesPresenter(ActivitiesView activitiesView) {
        this.activitiesView = activitiesView;
        sharedPreferenceManager = activitiesView.getSharedPref();
    }

    /**
     * The request sends the first timestamp, the camera id and the second timestamp in that order,
     * plus the auth token, and repeats the camera id as the last argument.
     */
    public void getActivityData(long firstTimestamp, long secondTimeStamp) {
        final RCameraObject primaryActiveCamera = getActiveCam();

        // A missing camera or an empty camera id leaves nothing to query, so the view restarts the
        // app and no progress dialog is shown.
        if (primaryActiveCamera == null || TextUtils.isEmpty(primaryActiveCamera.getCameraId())) {
            activitiesView.appRestart();
        } else {
            // The dialog is dismissed from the Retrofit callbacks below, which run once the call
            // completes.
            activitiesView.showProgressDialog(0);

            Call<ActivityModel> activityListing = APIConnector
                    .getConnector()
                    .getActivities(firstTimestamp, primaryActiveCamera.getCameraId(), secondTimeStamp, sharedPreferenceManager.getStringValue("authToken"),
                            primaryActiveCamera.getCameraId());

            activityListing.enqueue(new Callback<ActivityModel>() {
                @Override
                public void onResponse(Call<ActivityModel> call, Response<ActivityModel> response) {
                    // Retrofit leaves body() null for non-2xx responses and puts their payload in
                    // errorBody, so a null body here is treated as an error and sent to
                    // authorizationFailed.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                List<Activity> activity = response.body().getData().getActivities();
                                // The cast requires the model to return an ArrayList; any other
                                // List implementation would throw ClassCastException here.
                                activitiesView.setActivityList(((ArrayList<Activity>) activity));
                                // Only tab 0 dismisses the dialog at this point, but the dismiss
                                // after this block runs for every tab anyway.
                                if (activitiesView.getTabPosition() == 0)
                                    activitiesView.dismissProgressDialog();

                            } else {
                                activitiesView.showToast(0, response.message());
                                activitiesView.dismissProgressDialog();
                            }
                            activitiesView.dismissProgressDialog();
                        }
                    } else {
                        authorizationFailed(response);
                        activitiesView.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<ActivityModel> call, Throwable t) {
                    activitiesView.showToast(0, R.string.error_something_wrong);
                    activitiesView.onError();
                    activitiesView.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * ErrorUtils.parseError runs for every error response, but only a 401 leads to the
     * authentication toast and an app restart.
     */
    private void authorizationFailed(Response response) {
        ErrorUtils.parseError(response);
        if (response.code() == 401) {
            activitiesView.setToast(R.string.authentication_error);
            activitiesView.appRestart();
        }
    }

    public ActivityLogActivity getActivity() {
        return activityLogActivity;
    }

    public void setActivityLogContext(ActivityLogActivity activityLogActivity) {
        this.activityLogActivity = activityLogActivity;
    }


    /**
     * With isSharing true the file goes to shareGIF once it is on disk; otherwise the user only
     * gets a toast about the result.
     */
    public void saveGIFToPhone(final String gifUrl, final boolean isSharing) {
        if (TextUtils.isEmpty(gifUrl)) {
            activitiesView.setToast(R.string.error_downloading_gif);
        } else {
            String fileName = gifUrl.substring((gifUrl.indexOf(".com/") + 5), gifUrl.indexOf("?"));

            final File cocoonFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // A file with the same name already in Downloads skips the network call entirely.
            if (!cocoonFile.exists()) {
                downloadTask = new AsyncTask<String, Integer, File>() {
                    File file;
                    // Written in doInBackground and read in onPostExecute; AsyncTask runs those in
                    // that order, so the flag is set before it is read.
                    boolean downloadSuccessful;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        activitiesView.showProgressDialog(isSharing ? R.string.prepare_gif_share : R.string.downloading_gif);
                        // Recomputes the same name and path as cocoonFile from the captured
                        // gifUrl.
                        String fileName = gifUrl.substring((gifUrl.indexOf(".com/") + 5), gifUrl.indexOf("?"));
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    }

                    @Override
                    protected File doInBackground(String... uri) {
                        // uri[0] is the gifUrl passed to execute below.
                        downloadSuccessful = FileUtils.downloadFile(uri[0], file);
                        return file;
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        super.onPostExecute(file);
                        activitiesView.dismissProgressDialog();
                        if (downloadSuccessful) {
                            if (isSharing) {
                                shareGIF(file);
                            } else {
                                activitiesView.showToast(0, R.string.gif_downloaded);
                            }
                        } else {
                            activitiesView.showToast(0, R.string.download_failed);
                        }
                    }
                };
                // From Honeycomb on, plain execute runs tasks one at a time on a serial executor,
                // so the thread pool lets this download run beside other AsyncTasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gifUrl);
                } else {
                    downloadTask.execute(gifUrl);
                }
            } else {
                if (isSharing)
                    shareGIF(cocoonFile);
                else
                    activitiesView.showToast(0, R.string.gif_file_exists);
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent with the GIF as EXTRA_STREAM and MIME type image/gif, and
     * leaves starting it to the view.
     */
    private void shareGIF(File file) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file.getAbsoluteFile()));
        sendIntent.setType("image/gif");

        activitiesView.shareGIFIntent(sendIntent);
    }
}
