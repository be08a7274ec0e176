/*
 * Fetches the video stories for the active camera and turns a chosen story into streaming,
 * downloading, sharing or local playback. getVideoStories calls the server with the camera id and
 * stored auth token, keeps the returned list in videos and passes it to the view.
 * downloadVideoFile maps each story to a file in the public Downloads folder named by its
 * timestamp. A missing file is streamed from its URL for a play event or downloaded in an
 * AsyncTask for other events. An existing file is shared, reported or played without a download.
 * Playback and sharing both build intents that the view launches.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.VideoStoryResponseModel;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.FileUtils;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.VideoStoryView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoStoryPresenter extends BasePresenter {

    /**
     * Appended to every saved file name, matching the video/mp4 type that the intents below
     * declare.
     */
    private static final String FILE_FORMAT = ".mp4";
    private VideoStoryView videoStoryView;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Holds the last list returned by the server and is replaced on every successful fetch.
     */
    private ArrayList<Video> videos;
    /**
     * Holds the most recent download task; each new download replaces it.
     */
    private AsyncTask<String, Integer, File> downloadTask;

    public VideoStoryPresenter(VideoStoryView videoStoryView) {
        this.videoStoryView = videoStoryView;
        sharedPreferenceManager = videoStoryView.getSharedPref();
    }

    public void getVideoStories() {
        // With no active camera nothing is fetched and no dialog is shown.
        RCameraObject primaryActiveCamera = getActiveCam();
        if (primaryActiveCamera != null) {
            // An active camera with an empty id restarts the app instead of calling the server.
            if (TextUtils.isEmpty(primaryActiveCamera.getCameraId())) {
                videoStoryView.appRestart();
            } else {

                videoStoryView.showProgressDialog(-1);

                Call<VideoStoryResponseModel> videoStoryResponseModelCall =
                        APIConnector.getConnector().getVideoStory(primaryActiveCamera.getCameraId(),
                        sharedPreferenceManager.getStringValue("authToken"), primaryActiveCamera.getCameraId());

                videoStoryResponseModelCall.enqueue(new Callback<VideoStoryResponseModel>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
                    public void onResponse(Call<VideoStoryResponseModel> call, Response<VideoStoryResponseModel> response) {
                        if (response.body() != null) {
                            videos = (ArrayList<Video>) response.body().getData().getVideos();
                            videoStoryView.setStoryList(videos);
                        } else {
                            handleErrorMsg(response);
                        }
                        // Dismissed after both branches, so an error reply also clears the dialog.
                        videoStoryView.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<VideoStoryResponseModel> call, Throwable t) {
                        videoStoryView.setToast(R.string.error_something_wrong);
                        videoStoryView.dismissProgressDialog();
                    }
                });
            }
        }

    }

    private void handleErrorMsg(Response response) {

        // For codes other than 401 the toast shows the HTTP reason phrase from response.message();
        // the error body is not parsed.
        if (response.code() == 401) {
            videoStoryView.setToast(R.string.authentication_error);
            videoStoryView.appRestart();
        } else {
            videoStoryView.showToast(Toast.LENGTH_SHORT, response.message());
        }
    }

    /**
     * event picks the action from the Constants.General values, and timeStamp names the file, so
     * the same timestamp always maps to the same local file.
     */
    public void downloadVideoFile(final String videoUrl, final int event, final String timeStamp) {

        if (TextUtils.isEmpty(videoUrl)) {
            videoStoryView.setToast(R.string.error_downloading);
        } else {
            // Example: a timestamp of 1700 gives the fixed prefix followed by 1700.mp4.
            final String fileName = "FenviZa_"+timeStamp + FILE_FORMAT;
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

            // A play request for a file not yet on disk streams from the URL and never downloads.
            if (!file.exists() && event==Constants.General.PLAY_VIDEO) {
                videoStoryView.streamVideo(videoUrl);
            }else if (!file.exists()) {
                // The task keeps its own file and success flag: doInBackground writes them on the
                // worker thread and onPostExecute reads them once the task has finished.
                downloadTask = new AsyncTask<String, Integer, File>() {
                    boolean downloadSuccessful;
                    File file;


                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Only download and share events show a progress dialog; onPostExecute
                        // still calls dismiss for every event.
                        switch (event) {
                            case Constants.General.DOWNLOAD_VIDEO:
                                videoStoryView.showProgressDialog(R.string.downloading_video);
                                break;
                            case Constants.General.SHARE_VIDEO:
                                videoStoryView.showProgressDialog(R.string.prepare_video_share);
                                break;
                        }
                        String fileName = "FenviZa_"+timeStamp + FILE_FORMAT;
                        // Rebuilds the same path that the outer file variable holds.
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    }

                    @Override
                    protected File doInBackground(String... params) {
                        downloadSuccessful = FileUtils.downloadFile(params[0], file);
                        return file;
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        super.onPostExecute(file);
                        videoStoryView.dismissProgressDialog();
                        // Example: DOWNLOAD_VIDEO shows the downloaded toast and then calls
                        // playVideo, which does nothing for that event. SHARE_VIDEO shares the
                        // file, and any other event plays it.
                        if (downloadSuccessful) {
                            if (event==Constants.General.DOWNLOAD_VIDEO){
                                videoStoryView.showToast(Toast.LENGTH_SHORT, R.string.video_downloaded);
                            }
                            if (event == Constants.General.SHARE_VIDEO){
                                shareVideo(file);
                            } else {
                                playVideo(file,event);
                            }
                        } else {
                            videoStoryView.showToast(Toast.LENGTH_SHORT, R.string.download_failed);
                        }
                    }
                };
                // From Honeycomb on, the download runs on the thread pool so it does not queue
                // behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl);
                } else {
                    downloadTask.execute(videoUrl);
                }
            } else {
                if (event==Constants.General.SHARE_VIDEO){
                    shareVideo(file);
                } else if (event == Constants.General.DOWNLOAD_VIDEO && file.exists()){
                    videoStoryView.showToast(Toast.LENGTH_SHORT,R.string.video_file_exists);
                }else {
                    playVideo(file, event);
                }
            }
        }

    }

    private void playVideo(File file, int event) {
        // Download events never open a player.
        if (event != Constants.General.DOWNLOAD_VIDEO) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getAbsolutePath()));
            // setDataAndType replaces the data URI given to the constructor with a file URI and
            // sets the video/mp4 type.
            intent.setDataAndType(Uri.fromFile(file), "video/mp4");
            videoStoryView.playShareVideo(intent);
        }
    }

    private void shareVideo(File file) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The file is attached as a stream extra with a file URI.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file.getAbsoluteFile()));
        sendIntent.setType("video/mp4");
        videoStoryView.playShareVideo(sendIntent);
    }
}
