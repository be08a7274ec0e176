package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.AppController;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CocoonUtils {


    /**
     * Method  to check if the given index is between 0 to the size of the passed array
     *
     * @param arrayList ArrayList
     * @param index     Index
     * @return boolean true if index is between 0 and the size of the passed array
     */
    public static boolean isIndexWithInBounds(ArrayList arrayList, int index) {
        // Throws if arrayList is null.
        return (index >= 0 && index < arrayList.size());
    }

    /**
     * Method to check not null and not empty for ArrayList
     *
     * @param arrayList ArrayList
     * @return boolean true if not null and not empty else false
     */
    public static boolean isListNotNullEmpty(ArrayList arrayList) {
        return (arrayList != null && !arrayList.isEmpty());
    }

    /**
     * Method to check not null and not empty for List
     *
     * @param list List
     * @return boolean true if not null and not empty else false
     */
    public static boolean isListNotNullEmpty(List list) {
        return (list != null && !list.isEmpty());
    }


    /**
     * class for defining WIFI_TYPE constants
     * there might be multiple ways of AUTH TYPE of a wifi
     * but UI supports only below cases
     */
    class WIFI_TYPE {
        public static final String NONE = "";
        public static final String WEP = "WEP";
        public static final String WPA_PSK_AES = "wpa-psk(AES)";
        public static final String WPA2_PSK_AES = "wpa2-psk(AES)";
        public static final String WPA_PSK_TKIP = "wpa-psk(TKIP)";
        public static final String WPA3_PSK_TKIP = "wpa3-psk(TKIP)";
    }

    /**
     * method to check for WPA types for the wifi network
     *
     * @param authValue auth type of the wifi network
     * @return true if auth type is one of the WPA types
     */

    public static boolean isWPANetwork(int authValue) {
        // Codes 2 to 5 count as WPA; 0, 1 and other values do not.
        boolean isWPA = false;
        switch (authValue) {
            case 2:
                isWPA = true;
                break;
            case 3:
                isWPA = true;
                break;
            case 4:
                isWPA = true;
                break;
            case 5:
                isWPA = true;
                break;
            default:
                break;
        }
        return isWPA;
    }

    /**
     * method to check for WEP types for the wifi network
     *
     * @param authValue auth type of the wifi network
     * @return true if auth type is 1
     */


    public static boolean isWEPNetwork(int authValue) {
        boolean isWEP = false;
        // Only code 1 counts as WEP, as getWifiAuthType maps it.
        switch (authValue) {
            case 1:
                isWEP = true;
                break;
            default:
                break;
        }
        return isWEP;
    }

    /**
     * method to get WifiAuthType from the authType
     *
     * @param authType auth type of the wifi network
     * @return display name of the auth type
     */
    public static String getWifiAuthType(int authType) {
        // Unknown codes return an empty string, the same as code 0.
        String wifiType = "";
        switch (authType) {
            case 0:
                wifiType = WIFI_TYPE.NONE;
                break;
            case 1:
                wifiType = WIFI_TYPE.WEP;
                break;
            case 2:
                // Upper-cased for display, e.g. "wpa-psk(AES)" becomes "WPA-PSK(AES)".
                wifiType = WIFI_TYPE.WPA_PSK_AES.toUpperCase();
                break;
            case 3:
                wifiType = WIFI_TYPE.WPA_PSK_TKIP.toUpperCase();
                break;
            case 4:
                wifiType = WIFI_TYPE.WPA2_PSK_AES.toUpperCase();
                break;
            case 5:
                wifiType = WIFI_TYPE.WPA3_PSK_TKIP.toUpperCase();
                break;
        }
        return wifiType;
    }

    /**
     * method to get security type for the wifi network
     *
     * @param authType auth type of the wifi network
     * @return true if auth type is one of the WPA types
     */

    public static boolean isSecureWifiNetwork(int authType) {
        boolean isSecured = false;
        // Code 1 and unknown codes return false, like 0.
        switch (authType) {
            case 0:
                isSecured = false;
                break;
            case 2:
                isSecured = true;
                break;
            case 3:
                isSecured = true;
                break;
            case 4:
                isSecured = true;
                break;
            case 5:
                isSecured = true;
                break;
        }
        return isSecured;
    }


    /**
     * @param context     - context to the activity
     * @param textView    - View to set formatted text
     * @param firstWord   - format text that is to be displayed in gotham medium
     * @param secondWord- format text that is to be displayed in gotham bold regular
     */
    public static void applyMultipleFontOnText(Context context, TextView textView, String firstWord, String secondWord) {
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_medium.ttf");
        Typeface boldRegularFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_bold_regular.ttf");

        // Words joined by one space; the second span covers that space plus the second word. For
        // "Hi" and "Tom", text "Hi Tom" has spans 0 to 2 and 2 to 6.
        Spannable spannable = new SpannableString(firstWord + " " + secondWord);
        // A null firstWord shows as "null" in the text but throws here on length().
        spannable.setSpan(new CustomTypeFaceSpan("gotham_medium", mediumFont), 0, firstWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypeFaceSpan("gotham_bold_regular", boldRegularFont), firstWord.length(), firstWord.length() + secondWord.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }


    /**
     * @param context     - context to the activity
     * @param textView    - View to set formatted text
     * @param firstWord   - format text that is to be displayed in helvetica normal
     * @param secondWord- format text that is to be displayed in gotham bold regular
     * @param thirdWord   - format text that is to be displayed in helvetica normal
     */
    public static void applyMultipleFontOnText(Context context, TextView textView, String firstWord, String secondWord, String thirdWord) {
        Typeface gotham_bold_regular_font = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_bold_regular.ttf");
        Typeface HELVETICA_NORMAL_font = Typeface.createFromAsset(context.getAssets(),
                "fonts/helvetica_normal.ttf");

        // Indices depend on one space between the first and second words and one between the
        // second and third.
        Spannable spannable = new SpannableString(firstWord + " " + secondWord + " " + thirdWord);
        int startIndexSecondWord = firstWord.length();
        // The second span includes the space before it and the third span starts at the following
        // space; e.g. "a", "bc", "d" give "a bc d" with spans 0-1, 1-4, 4-6.
        int endIndexSecondWord = firstWord.length() + secondWord.length() + 1;
        int endIndexThirdWord = firstWord.length() + secondWord.length() + 2 + thirdWord.length();
        spannable.setSpan(new CustomTypeFaceSpan("helvetica_normal", HELVETICA_NORMAL_font), 0, firstWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypeFaceSpan("gotham_bold_regular", gotham_bold_regular_font), startIndexSecondWord, endIndexSecondWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypeFaceSpan("helvetica_normal", HELVETICA_NORMAL_font), endIndexSecondWord, endIndexThirdWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);

    }

    /**
     * @param context     - context to the activity
     * @param textView    - View to set formatted text
     * @param firstWord   - format text that is to be displayed in gotham medium
     * @param secondWord- format text that is to be displayed in gotham bold regular
     * @param thirdWord   - format text that is to be displayed in gotham medium
     */
    public static void applyMultipleFontOnTextHeader(Context context, TextView textView, String firstWord, String secondWord, String thirdWord) {
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_medium.ttf");
        Typeface boldRegularFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_bold_regular.ttf");


        Spannable spannable = new SpannableString(firstWord + " " + secondWord + " " + thirdWord);

        int startIndexSecondWord = firstWord.length();
        // Same layout as the helvetica variant; "ab", "c", "de" give "ab c de" with spans 0-2,
        // 2-4, 4-7.
        int endIndexSecondWord = firstWord.length() + secondWord.length() + 1;
        int endIndexThirdWord = firstWord.length() + secondWord.length() + 2 + thirdWord.length();
        spannable.setSpan(new CustomTypeFaceSpan("gotham_medium", mediumFont), 0, firstWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypeFaceSpan("gotham_bold_regular", boldRegularFont), startIndexSecondWord, endIndexSecondWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypeFaceSpan("gotham_medium", mediumFont), endIndexSecondWord, endIndexThirdWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);

    }

    /**
     * @param context       - context to the activity
     * @param textView      - View to set formatted text
     * @param firstWord     - first text part
     * @param secondWord    - second text part
     * @param boldFirstLine - true to show first word in gotham bold regular and second in helvetica normal,
     *                      false for the reverse
     */
    public static void applyMultipleFontOnSubText(Context context, TextView textView, String firstWord, String secondWord, boolean boldFirstLine) {
        Typeface boldRegularFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_bold_regular.ttf");
        Typeface normalFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/helvetica_normal.ttf");

        Spannable spannable = new SpannableString(firstWord + " " + secondWord);
        // Only the font order swaps; span boundaries are the same in both branches.
        if(boldFirstLine) {
            spannable.setSpan(new CustomTypeFaceSpan("gotham_bold_regular", boldRegularFont), 0, firstWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new CustomTypeFaceSpan("helvetica_normal", normalFont), firstWord.length(), firstWord.length() + secondWord.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spannable.setSpan(new CustomTypeFaceSpan("helvetica_normal", normalFont), 0, firstWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new CustomTypeFaceSpan("gotham_bold_regular", boldRegularFont), firstWord.length(), firstWord.length() + secondWord.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);

    }


    /**
     * Applies gotham bold regular font to the given text view
     *
     * @param context  - context to load the font asset
     * @param textView - View to apply the font on
     */
    public static void applyFontToSingleText(Context context, TextView textView) {
        // The font is loaded from assets on every call with no caching.
        Typeface boldRegularFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/gotham_bold_regular.ttf");
        textView.setTypeface(boldRegularFont);
    }


    public static String getUniqueDeviceID() {
        TelephonyManager mTelephony = (TelephonyManager) AppController.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;

        // Falls back to ANDROID_ID when there is no telephony service or it returns no id.
        if (mTelephony != null && mTelephony.getDeviceId() != null) {
            deviceId = mTelephony.getDeviceId();
        } else {
            deviceId = Settings.Secure.getString(AppController.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        CocoonLog.i("deviceID", "" + deviceId);
        return deviceId;
    }


    /**
     * method to get state value from sound detection response
     *
     * @param code activity code
     * @return state name/string
     */
    public static String getActivityStateName(int code) {
        String stateValue = "";
        switch (code) {

            case 11:
                stateValue = "Notify_Cry_Detection";
                break;

            case 4:
                stateValue = "Notify_Went_To_Sleep";
                break;

            case 3:
                stateValue = "Notify_Waking_Up";
                break;

            case 0:
                stateValue = "Notify_Camera_Down";
                break;

            case 1:
                stateValue = "Notify_No_Breathing_Signal";
                break;

            case 5:
                stateValue = "Notify_Baby_Not_In_Crib";
                break;

            case 2:
                stateValue = "Notify_Normal_Movement";
                break;

            default:
                // Codes not listed fall through to this value, which keeps a leading space.
                stateValue = " Notify_Activity";
                break;


        }
        return stateValue;
    }


    /**
     * method to get the bucket name from the recording url
     * url is like this https://storage.example/cocoon_dev/108/RECORDING-ID.avi
     */
    public static String getBucketName(String url) {
        // Returns null when the URL cannot be parsed.
        String bucketName;
        URL bucketPath = null;
        try {
            bucketPath = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (bucketPath != null)
            bucketName = bucketPath.getPath().split("\\/", 3)[1];
        else
            bucketName = null;

        return bucketName;

    }
}
