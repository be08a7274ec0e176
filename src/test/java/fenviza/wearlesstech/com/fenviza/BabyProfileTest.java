package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.utility.imagecrop.CropImageActivity;

import static org.robolectric.Shadows.shadowOf;

public class BabyProfileTest extends AppTestBase {

    static final String OWNER = "owner@example.com";
    static final String PW = "secret123";
    static final String CAM = "COCO-123456-FENVZ";

    @Before
    public void fresh() throws Exception {
        resetAppSingletons();
        openJavaIo();
    }

    /**
     * ImageView.setImageURI opens the file through ParcelFileDescriptor, whose stand-in reads
     * java.io.FileDescriptor.fd; the test JVM is started without --add-opens java.base/java.io.
     */
    private static void openJavaIo() throws Exception {
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        java.lang.reflect.Method addOpens = Module.class.getDeclaredMethod("implAddOpens", String.class);
        unsafe.putBoolean(addOpens, 12L, true); // AccessibleObject.override
        addOpens.invoke(Object.class.getModule(), "java.io");
    }

    @Test
    public void explore() throws Exception {
        createAccount(OWNER, PW);
        registerCamera(OWNER, PW, CAM, null);
        Intent next = logIn(OWNER, PW);
        System.out.println("NEXT " + next.getComponent());
        Activity edit = open(next);
        View nm = edit.findViewById(R.id.etBabyName);
        nm.requestFocus();
        shadowOf(edit).setCurrentFocus(nm);
        ((EditText) edit.findViewById(R.id.etBabyName)).setText("Mia");
        View dob = edit.findViewById(R.id.etBabyDOB);
        long t = SystemClock.uptimeMillis();
        dob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        System.out.println("DOB " + ((EditText) dob).getText());
        edit.findViewById(R.id.rbBabyGirl).performClick();
        edit.findViewById(R.id.ivBabyImage).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("CHOOSER " + choose);
        choose.getListView().performItemClick(null, 0, 0);
        Intent capture = nextStarted();
        System.out.println("CAPTURE " + capture);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream fos = new FileOutputStream(new File(out.getPath()));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        Intent cropIntent = nextStarted();
        System.out.println("CROP " + cropIntent);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        System.out.println("CROPFIN " + crop.isFinishing());
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        System.out.println("CROPRES " + shadowOf(crop).getResultCode() + " " + shadowOf(crop).getResultIntent());
        byte[] cb = java.nio.file.Files.readAllBytes(new File(((Uri) shadowOf(crop).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        System.out.println("CROPBYTES " + cb.length + " " + new String(cb, 0, Math.min(40, cb.length), "ISO-8859-1"));
        byte[] ob = java.nio.file.Files.readAllBytes(new File(out.getPath()).toPath());
        System.out.println("ORIGBYTES " + ob.length + " " + new String(ob, 0, Math.min(40, ob.length), "ISO-8859-1"));
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        edit.findViewById(R.id.llSaveDetails).performClick();
        Intent after = nextStarted();
        System.out.println("AFTER " + after.getComponent() + " " + after.getExtras());
        System.out.println("SERVER " + BackendStub.device(CAM).babyProfile + " objs=" + BackendStub.objectNames() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("PREF " + prefs().getBooleanValue("isBabyProfileUpdate") + " " + prefs().getBooleanValue("isUnderCameraSetup"));
        Activity live = open(after);
        live.findViewById(R.id.txtViewProfile).performClick();
        Intent prof = nextStarted();
        Activity profile = open(prof);
        waitFor(() -> profile.findViewById(R.id.imageProgressDialog).getVisibility() == View.GONE);
        System.out.println("PROFILE " + ((TextView) profile.findViewById(R.id.txtCurrentBabyName)).getText() + " | "
                + ((TextView) profile.findViewById(R.id.txtGender)).getText() + " | "
                + ((TextView) profile.findViewById(R.id.txtBabyAge)).getText() + " | "
                + ((TextView) profile.findViewById(R.id.txtCamId)).getText() + " img=" + ((android.widget.ImageView) profile.findViewById(R.id.ivProfile)).getDrawable());
        System.out.println("FILES " + java.util.Arrays.toString(profile.getDir("activityDir", 0).list()));
        profile.findViewById(R.id.ivEdit).performClick();
        Intent edit2 = nextStarted();
        System.out.println("EDIT2 " + edit2.getExtras());
        Activity e2 = open(edit2);
        System.out.println("E2 " + ((EditText) e2.findViewById(R.id.etBabyName)).getText() + " dob=" + ((EditText) e2.findViewById(R.id.etBabyDOB)).getText());
    }
}
