/*
 * Wraps one private SharedPreferences file behind a process-wide singleton and offers typed
 * get/set pairs, with every write applied asynchronously. Objects are stored as Gson JSON strings,
 * and string lists are stored as string sets. Clearing keeps the session id and the temporary open
 * count, and marks the app as updated.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceManager
{
    private final String SHARED_PREF_NAME = "nm_esof";
    private SharedPreferences mSharedPreference;
    /**
     * Built from the first context passed to getInstance and reused afterwards, whatever context
     * later calls pass.
     */
    private static SharedPreferenceManager sharedPreferenceManager;


    private SharedPreferenceManager(Context mContext)
    {
        mSharedPreference = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SharedPreferenceManager getInstance(Context context)
    {
        if (sharedPreferenceManager == null){
            sharedPreferenceManager = new SharedPreferenceManager(context);
        }
        return sharedPreferenceManager;
    }

    public void setStringValue(String key, String value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        mSharedPreference.edit().putString(key, value).apply();
    }

    public String getStringValue(String key) throws NullPointerException
    {
        // Returns null when the key has never been set.
        return mSharedPreference.getString(key, null);
    }


    public void setIntValue(String key, int value)
    {
        mSharedPreference.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue)
    {
        return mSharedPreference.getInt(key, defaultValue);
    }

    public int getIntValue(String key)
    {
        return mSharedPreference.getInt(key, 0);
    }

    public void setBooleanValue(String key, boolean value)
    {
        mSharedPreference.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key)
    {
        return mSharedPreference.getBoolean(key, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setList(String key, ArrayList<String> arrayList)
    {
        // Going through a HashSet drops duplicate entries and the list order, so getList returns
        // the elements in no guaranteed order.
        Set<String> set = new HashSet<>(arrayList);
        mSharedPreference.edit().putStringSet(key, set).apply();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ArrayList getList(String key)
    {
        // Null when the key is absent, in which case the method returns null rather than an empty
        // list.
        Set<String> set = mSharedPreference.getStringSet(key, null);
        ArrayList<String> arrayList = null;

        if (set != null)
            arrayList = new ArrayList<>(set);

        return arrayList;
    }

    public void clearSharedPreference()
    {
        // The session id and temporary open count are read before the clear and written back after
        // it, so they survive it; isAppUpdated is then forced to true. An absent count is restored
        // as 0.
        String sessionId = getStringValue("sessionId");
        int count = getIntValue("tempAppOpenCount");
        mSharedPreference.edit().clear().apply();
        setStringValue("sessionId", sessionId);
        setIntValue("tempAppOpenCount", count);
        setBooleanValue("isAppUpdated", true);

    }


    public void removeSharedPref(String key)
    {
        mSharedPreference.edit().remove(key).apply();
    }

    public void putObject(String key, Object obj)
    {
        setStringValue(key, new Gson().toJson(obj));
    }

    public <T> T getObject(String key, Class<T> classOfT)
    {
        String json = getStringValue(key);
        Object value;
        try
        {
            // A parse failure, or stored JSON that does not match classOfT, is printed and yields
            // null.
            value = new Gson().fromJson(json, classOfT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            value = null;
        }

        return (T) value;
    }
    public void setLongValue(String key, long value)
    {
        mSharedPreference.edit().putLong(key,value).apply();
    }
    public long getLongValue(String key)
    {
        return mSharedPreference.getLong(key,0);
    }

    /**
     * Restores the camera setup flags to their starting state: first time and important note read
     * are set true, while setup done, one key and wifi setup are set false.
     */
    public void resetCameraSetUp()
    {
        setBooleanValue("first time",true);
        setBooleanValue("cameraSetUpDone",false);
        setBooleanValue("isOneKeyDone", false);
        setBooleanValue("wifiSetupDone", false);
        setBooleanValue("impNoteRead", true);
    }
}
