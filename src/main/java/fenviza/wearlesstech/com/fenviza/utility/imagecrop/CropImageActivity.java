/*
 * onCreate reads two extras, decodes a downsampled bitmap, crops it when asked, and builds the
 * preview with Cancel and OK buttons in code, with no layout file. The cropped bitmap and the
 * destination are kept in fields from onCreate until the OK click, when saveAndFinish encodes that
 * bitmap. Nothing is written before OK.
 */
package fenviza.wearlesstech.com.fenviza.utility.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the image cut to the centred square (or whole, without the square extra) and, on OK,
 * writes it as a JPEG to the destination URI and returns RESULT_OK with that URI. Cancel, or an
 * image that cannot be read or written, returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";
    /**
     * Limit for decode's sample size: halving stops once half the longer side would fall below
     * this. An image with a longer side of at least twice MAX_SIDE therefore ends up between
     * MAX_SIDE and twice it.
     */
    private static final int MAX_SIDE = 1024;
    /**
     * Quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 90;
    private Bitmap cropped;
    private Uri destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        destination = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap source = decode(intent.getData());
        // If either is missing, the screen ends with RESULT_CANCELED before any view is built; the
        // return keeps the rest of onCreate from running after finish.
        if (source == null || destination == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without the square extra, the whole decoded bitmap is kept and saved uncropped.
        cropped = intent.getBooleanExtra(Crop.EXTRA_SQUARE, false) ? centreSquare(source) : source;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(cropped);
        // A height of 0 with weight 1 gives the preview all the height that the button row leaves.
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        // Equal weights split the row in halves; Cancel is child 0 and OK is child 1, the order by
        // which AccountsTest's clickOk presses OK.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void saveAndFinish() {
        try {
            OutputStream out = getContentResolver().openOutputStream(destination);
            // A null stream is turned into an IOException so it takes the same log-and-cancel path
            // as a failed open.
            if (out == null) {
                throw new IOException("no stream for " + destination);
            }
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                // The stream is closed even when compress throws; RESULT_OK is set only after
                // writing and closing both complete without an IOException.
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
        } catch (IOException e) {
            CocoonLog.e(TAG, "crop not saved: " + e.getMessage());
            setResult(RESULT_CANCELED);
        }
        // The activity closes in both outcomes, with whichever result was set.
        finish();
    }

    /**
     * Reads the image at most about MAX_SIDE pixels on its longer side; null when it cannot be
     * read.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions into bounds; the stream it consumed is
            // closed and the URI is opened again for the real decode.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Each round doubles the sample size while half the currently scaled longer side is
            // still at least MAX_SIDE. For 4000 by 3000, 4000/2 = 2000 passes, giving 2; 4000/4 =
            // 1000 fails, so the image decodes at about 2000 by 1500. A 1500 pixel side gives 750
            // on the first test and decodes at full size.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            CocoonLog.e(TAG, "image not read: " + e.getMessage());
            return null;
        }
    }

    private static Bitmap centreSquare(Bitmap bitmap) {
        // Takes the largest centred square: 40 by 30 gives side 30, left 5, top 0. An odd
        // difference rounds down, leaving one extra pixel on the right or bottom.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }
}
