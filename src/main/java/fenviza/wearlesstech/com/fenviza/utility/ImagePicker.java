/*
 * Lets the user take a profile picture with the camera or pick one from the gallery, then crop it
 * square, all through startActivityForResult on the Activity given as the context. Camera and crop
 * output go to timestamped files under the app's folder in the public Pictures directory.
 * getOutputMediaFile builds these paths and keeps the timestamp in timeMillis so later calls can
 * reuse it. The hosting activity must handle the results for REQUEST_IMAGE_CAPTURE and
 * REQUEST_IMAGE_PICKER.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.webkit.MimeTypeMap;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.imagecrop.Crop;

import java.io.File;

//This class to select PROFILE PIC from Gallery and Take A Picture From Camera

public class ImagePicker {

    private Context mContext;
    public static final String filename = "profile.jpg";
    private String filePath;
    public static final String IMAGE_TYPE = "image/*";
    public boolean isCaptured;
    private File mediaStorageDir;
    private long timeMillis;
    private Uri imageUri;

    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_IMAGE_PICKER = 2;

    public ImagePicker(Context context) {
        mContext = context;
    }

    public void startPickerActivity() {

        final CharSequence[] items = {mContext.getString(R.string.take_photo), mContext.getString(R.string.choose_from_gallery),
                mContext.getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                R.style.AlertDialogCustomTheme));
        builder.setTitle(mContext.getString(R.string.select_option_to_take_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Choices are matched by their displayed text, so the three strings must differ;
                // if two were equal, the first matching branch would win.
                if (items[item].equals(mContext.getString(R.string.take_photo))) {
                    captureImageFromCamera(REQUEST_IMAGE_CAPTURE);
                } else if (items[item].equals(mContext.getString(R.string.choose_from_gallery))) {
                    getImageFromGallery();

                } else if (items[item].equals(mContext.getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns a path such as Pictures/<app name>/<timestamp>profile.jpg, or null when the folder
     * cannot be made or when neither the argument nor isCaptured is true. When
     * isToRefreshTimeStamp is false, a stored timestamp is reused and a new one is taken only if
     * none is set yet (0); when true, a new one is always taken. filePath is updated in either
     * case.
     */
    public String getOutputMediaFile(boolean isImageCaptured, boolean isToRefreshTimeStamp) {

        String uriFilePath = null;

        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mContext.getString(R.string.app_name));

        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            if (!isToRefreshTimeStamp) {
                if (getTimeMillis() == 0) {
                    setTimeMillis(Long.parseLong(TimeStampCalculator.getCurrentTimeStamp()));
                }
            } else {
                setTimeMillis(Long.parseLong(TimeStampCalculator.getCurrentTimeStamp()));
            }

            filePath = mediaStorageDir.getPath() + File.separator + getTimeMillis() + filename;

            if (isCaptured || isImageCaptured) {
                uriFilePath = filePath;
            }
        }
        return uriFilePath;
    }

    //Method to pick a photo from album on phone
    private void getImageFromGallery() {
        Intent photoPickerIntent;
        photoPickerIntent = new Intent();
        // From KitKat on, the document picker is used, limited to openable items stored on the
        // device; older versions fall back to GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        }


        photoPickerIntent.setType(IMAGE_TYPE);
        ((Activity) mContext).startActivityForResult(Intent.createChooser(photoPickerIntent,
                mContext.getString(R.string.choose_file_from_gallery)), REQUEST_IMAGE_PICKER);
    }

    //Method to capture photo from camera
    public void captureImageFromCamera(int REQUEST_IMAGE_CAPTURE) {

        // Passing true for isImageCaptured makes a path come back whenever the folder exists. The
        // Uri is kept so getImageUri can return it once the camera app has written the photo.
        Uri outputFileUri = Uri.fromFile(new File(getOutputMediaFile(true, true)));
        imageUri = outputFileUri;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        ((Activity) mContext).startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    // Method to validate if the picked file is an image or not if not then it won't be passed for Crop
    public boolean isURIOfImage(Uri uri) {
        ContentResolver cR = mContext.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = mime.getExtensionFromMimeType(cR.getType(uri));

        // Only jpeg, jpg, png and bmp pass: image/png maps to png and passes, image/gif maps to
        // gif and fails, and a type with no known extension gives null and fails.
        if (extension != null &&
                ("jpeg".equalsIgnoreCase(extension) ||
                        "jpg".equalsIgnoreCase(extension) ||
                        "png".equalsIgnoreCase(extension) ||
                        "bmp".equalsIgnoreCase(extension)))
            return true;

        return false;
    }

    //Calling method to start crop activity to fit for 1:1 aspect ratio

    public void beginCrop(Uri source) {
        if (source != null) {
            // With false passed here, a path comes back only if setImageCapture(true) was called
            // earlier, so that call must come first.
            Uri destination = Uri.fromFile(new File((getOutputMediaFile(false, true))));
            Crop.of(source, destination).asSquare().start((Activity) mContext);
        }
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setImageCapture(boolean isCaptured) {
        this.isCaptured = isCaptured;
    }
}
