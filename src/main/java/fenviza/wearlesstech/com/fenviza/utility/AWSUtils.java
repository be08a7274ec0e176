package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.text.TextUtils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;

import fenviza.wearlesstech.com.fenviza.BuildConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * S3 access for profile pictures, firmware files and signed video/GIF links. One client is made
 * from the build settings (endpoint, access key, secret key) with path-style addressing;
 * transfers run through the SDK's TransferUtility, whose listeners are called on the main thread.
 * Profile pictures go to the buckets and folders that the app's stored image URLs name
 * (.../parentprofile/UserBucket/<file> and .../babyprofile/BabyBucket/<file>); a download takes
 * its bucket from the URL and writes into the app's private "activityDir" folder under the last
 * part of the key, where the screens load it from.
 */
public class AWSUtils {

    private static final String TAG = "AWSUtils";
    private static final String SIGNING_REGION = "us-east-1";
    private static final String USER_BUCKET = "parentprofile";
    private static final String USER_FOLDER = "UserBucket/";
    private static final String BABY_BUCKET = "babyprofile";
    private static final String BABY_FOLDER = "BabyBucket/";
    private static final long SIGNED_URL_LIFETIME_MILLIS = 60 * 60 * 1000L;

    private static AWSUtils instance;
    private AmazonS3Client s3Client;
    private TransferUtility transferUtility;
    private AWSInterface awsInterface;

    public static synchronized AWSUtils getInstance() {
        if (instance == null) {
            instance = new AWSUtils();
        }
        return instance;
    }

    /**
     * Made on the first call and shared after it.
     */
    public synchronized AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(new BasicAWSCredentials(BuildConfig.S3_ACCESS_KEY, BuildConfig.S3_SECRET_KEY),
                    Region.getRegion(Regions.US_EAST_1));
            s3Client.setEndpoint(BuildConfig.S3_ENDPOINT);
            s3Client.setSignerRegionOverride(SIGNING_REGION);
            s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return s3Client;
    }

    private synchronized TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            transferUtility = TransferUtility.builder()
                    .context(context.getApplicationContext())
                    .s3Client(getS3Client(context))
                    .build();
        }
        return transferUtility;
    }

    public void setAWSInterface(AWSInterface awsInterface) {
        this.awsInterface = awsInterface;
    }

    /**
     * Downloads bucket/key into activityDir under the key's last part. The extension is the one
     * the caller read from the file name; the file keeps its own name, so it is only logged.
     */
    public void getImageFromBucket(Context context, String bucketName, String key, TransferListener listener, String extension) {
        File directory = new ContextWrapper(context).getDir("activityDir", Context.MODE_PRIVATE);
        File file = new File(directory, key.substring(key.lastIndexOf('/') + 1));
        CocoonLog.d(TAG, "download " + bucketName + "/" + key + " (" + extension + ") to " + file);
        getTransferUtility(context).download(bucketName, key, file, listener);
    }

    /**
     * Downloads a firmware package into the given file. The TransferUtility is returned so the
     * caller can cancel the download.
     */
    public TransferUtility getFirmwareFile(Context context, String bucketName, String key, File file, TransferListener listener) {
        TransferUtility utility = getTransferUtility(context);
        utility.download(bucketName, key, file, listener);
        return utility;
    }

    /**
     * Uploads the picture at filePath as UserBucket/<fileName>. The old URL is the picture being
     * replaced; it is kept, since the new one has another name.
     */
    public void uploadUserProfileImage(Context context, String filePath, String fileName, String oldImageUrl, TransferListener listener) {
        upload(context, USER_BUCKET, USER_FOLDER + fileName, filePath, oldImageUrl, listener);
    }

    /**
     * Uploads the picture at filePath as BabyBucket/<fileName>, like uploadUserProfileImage.
     */
    public void uploadBabyProfileImage(Context context, String filePath, String fileName, String oldImageUrl, TransferListener listener) {
        upload(context, BABY_BUCKET, BABY_FOLDER + fileName, filePath, oldImageUrl, listener);
    }

    private void upload(Context context, String bucketName, String key, String filePath, String oldImageUrl, TransferListener listener) {
        CocoonLog.d(TAG, "upload " + filePath + " to " + bucketName + "/" + key + " replacing " + oldImageUrl);
        getTransferUtility(context).upload(bucketName, key, new File(filePath), new ObjectMetadata(), null, listener);
    }

    /**
     * Signs a GET of the object that the URL names in the given bucket, valid for an hour. The
     * key is the URL's path without the bucket part; a bare file name is put in the folder (the
     * camera id for video stories, "" for none). The query of the URL is dropped. Returns the
     * URL unchanged when it cannot be parsed.
     */
    public String buildSignedURL(String url, String bucketName, String folder) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String path;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            CocoonLog.e(TAG, "cannot sign " + url);
            return url;
        }
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (key.startsWith(bucketName + "/")) {
            key = key.substring(bucketName.length() + 1);
        }
        if (!key.contains("/") && !TextUtils.isEmpty(folder)) {
            key = folder + "/" + key;
        }
        Date expiry = new Date(System.currentTimeMillis() + SIGNED_URL_LIFETIME_MILLIS);
        return getS3Client(null).generatePresignedUrl(bucketName, key, expiry).toString();
    }

    /**
     * The firmware file inside the named folder of the public Downloads directory, or null when
     * the folder cannot be made.
     */
    public File getOutputMediaFile(String folderName) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        if (!directory.exists() && !directory.mkdirs()) {
            CocoonLog.e(TAG, "cannot create " + directory);
            return null;
        }
        return new File(directory, Constants.FIRMWARE_FILE_NAME);
    }
}
