/*
 * Exercises notification settings through the screen reached from the settings list and the
 * per-row sound picker it opens. Checks what reaches the backend stub and the stored preferences.
 * A before-method installs a media info provider that records every data source given to the media
 * player, so tests can assert which sound played or that none did. openNotificationSettings must
 * run first in each test: it sets the controller and rows fields that the row helpers read, and
 * waits until the list holds all 13 server-loaded rows. The failure tests stop the stub and expect
 * a toast and the saved state drawn again.
 */
package fenviza.wearlesstech.com.fenviza;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.views.NewSettingsActivity;
import fenviza.wearlesstech.com.fenviza.views.NotificationSettingActivity;
import fenviza.wearlesstech.com.fenviza.views.SelectNotificationSoundActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotificationSettingsTest extends CameraOwnerTestBase {

    /**
     * Filled by the media info provider in the order sounds are requested; it is only emptied when
     * a test clears it.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Kept so tests can pause and resume the screen, which makes it draw again from the stored
     * settings.
     */
    private ActivityController<NotificationSettingActivity> controller;
    private RecyclerView rows;

    @Before
    public void recordSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                // Reports each sound as 500 ms long with no preparation delay, so playback starts
                // without waiting.
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
    }

    /** Settings, then its notification settings row, as the user goes; waits for the server's settings. */
    private NotificationSettingActivity openNotificationSettings() throws Exception {
        ownerWithCamera();
        // The owner with a camera logs in, and the settings screen is opened from the drawer, as a
        // user would open it.
        NewSettingsActivity settings = fromDrawer(logInAndOpen(OWNER), R.string.settings);
        row((RecyclerView) settings.findViewById(R.id.rvSettings), settings.getString(R.string.notification_settings)).performClick();
        // Built through a controller instead of open so that later steps can pause and resume this
        // same screen.
        controller = Robolectric.buildActivity(NotificationSettingActivity.class, nextStarted()).setup();
        rows = (RecyclerView) controller.get().findViewById(R.id.rvNotificationSettings);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact count: the wait ends only once the server's settings have filled the
                // whole list, not just part of it.
                return rows.getAdapter().getItemCount() == 13;
            }
        });
        return controller.get();
    }

    private View crying() {
        return row(rows, app().getString(R.string.crying));
    }

    private String soundShownFor(View row) {
        return ((TextView) row.findViewById(R.id.txtSelectedSoundName)).getText().toString();
    }

    private SelectNotificationSoundActivity pickSound(View row) throws Exception {
        // The picker is opened from the row's sound area; its start intent is taken from the queue
        // and opened.
        row.findViewById(R.id.selectedSoundView).performClick();
        return open(nextStarted());
    }

    private static View sound(SelectNotificationSoundActivity picker, String name) {
        return row((RecyclerView) picker.findViewById(R.id.rvNotificationSound), R.id.selectedSoundTxt, name);
    }

    private static JsonObject server(String type) {
        // Searches the stub's per-type settings by notification type, and throws an AssertionError
        // naming the type when it is missing.
        for (JsonElement item : BackendStub.account(OWNER).notificationSettings.getAsJsonArray("individual_notification_settings")) {
            if (type.equals(item.getAsJsonObject().get("notification_type").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(type);
    }

    private static void waitForServerSound(final String type, final String file) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.equals(server(type).get("notification_sound").getAsString());
            }
        });
        // settle runs after the server has the value, so the screen's own response to that update
        // has finished before the test asserts.
        settle();
    }

    private DataSource tone1() {
        // Built as a resource URI from the package name and the raw resource id, the same form the
        // player is handed.
        return DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.tone1);
    }

    @Test
    public void chooseASoundThenTurnNotificationsOff() throws Exception {
        openNotificationSettings();
        // A fresh account shows None for the crying row's sound.
        assertEquals(app().getString(R.string.none), soundShownFor(crying()));

        SelectNotificationSoundActivity picker = pickSound(crying());
        sound(picker, app().getString(R.string.defaultToneName)).performClick();
        // Picking the default tone stores tone1.wav on the server, plays it as the first recorded
        // sound, and later writes it to the preferences.
        waitForServerSound("crying", "tone1.wav");
        assertEquals(tone1(), played.get(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getStringValue("notification_settings").contains("tone1.wav");
            }
        });

        // The screen draws again from stored settings after resume, so the row now names the
        // default tone.
        controller.pause().resume();
        assertEquals(app().getString(R.string.defaultToneName), soundShownFor(crying()));

        // Turning off the master notifications switch disables notifications on the server and
        // hides each row's sound area.
        row(rows, app().getString(R.string.notification_txt)).findViewById(R.id.activitySwitch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BackendStub.account(OWNER).notificationSettings.get("enable_notifications").getAsBoolean();
            }
        });
        settle();
        assertEquals(View.GONE, crying().findViewById(R.id.selectedSoundView).getVisibility());
    }

    /** Shown names come from sound_keys, stored files from sound_values plus ".wav"; "None" is stored empty. */
    @Test
    public void soundNamesMapToStoredFiles() throws Exception {
        openNotificationSettings();
        SelectNotificationSoundActivity picker = pickSound(crying());
        sound(picker, app().getString(R.string.defaultToneName)).performClick();
        waitForServerSound("crying", "tone1.wav");
        controller.pause().resume();

        // the picker opens with the stored sound marked
        picker = pickSound(crying());
        View caseClosed = sound(picker, app().getString(R.string.defaultToneName));
        assertEquals(R.drawable.tick, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) caseClosed
                .findViewById(R.id.imgSelectIcon)).getDrawable()).getCreatedFromResId());

        // turning the row off keeps its sound file
        crying().findViewById(R.id.activitySwitch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server("crying").get("enable_notification").getAsBoolean();
            }
        });
        assertEquals("tone1.wav", server("crying").get("notification_sound").getAsString());
        settle();
        // the row keeps its title and switch, so it can be turned on again; only its sound part hides
        assertTrue(crying().findViewById(R.id.txtTitle).isShown());
        assertTrue(crying().findViewById(R.id.activitySwitch).isShown());
        assertFalse(crying().findViewById(R.id.selectedSoundView).isShown());
        crying().findViewById(R.id.activitySwitch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server("crying").get("enable_notification").getAsBoolean();
            }
        });
        settle();
        assertTrue(crying().findViewById(R.id.selectedSoundView).isShown());

        // "None" is stored as no file and plays nothing
        played.clear();
        // The picker opened earlier is still live and is reused here, so this pick goes through
        // the same screen as before.
        sound(picker, app().getString(R.string.none)).performClick();
        waitForServerSound("crying", "");
        assertTrue(played.isEmpty());
    }

    /** A change the server does not take is undone on screen and the user is told. */
    @Test
    public void failedUpdatesRedrawTheSavedState() throws Exception {
        NotificationSettingActivity screen = openNotificationSettings();
        SelectNotificationSoundActivity picker = pickSound(crying());
        // The stub is stopped only after the picker is open, so opening the picker still works and
        // only the later updates fail.
        BackendStub.stop();

        row(rows, app().getString(R.string.notification_txt)).findViewById(R.id.activitySwitch).performClick();
        waitForToast(screen.getString(R.string.setting_update_failed));
        // The master switch shows checked again after the failed update, the state saved before
        // the tap.
        assertTrue(((SwitchCompat) row(rows, app().getString(R.string.notification_txt)).findViewById(R.id.activitySwitch)).isChecked());

        // Clearing the toasts stops the next wait from matching the toast left by the failed
        // switch.
        org.robolectric.shadows.ShadowToast.reset();
        sound(picker, app().getString(R.string.defaultToneName)).performClick();
        waitForToast(screen.getString(R.string.setting_update_failed));
        assertFalse(prefs().getStringValue("notification_settings").contains("tone1.wav"));
        View none = sound(picker, app().getString(R.string.none));
        // With the pick refused, the tick goes back to None, the sound saved before the stub
        // stopped.
        assertEquals(R.drawable.tick, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) none
                .findViewById(R.id.imgSelectIcon)).getDrawable()).getCreatedFromResId());
    }

    /** After a failed pick the tick goes back to the sound saved last, also one saved on this screen. */
    @Test
    public void failedPickShowsTheSoundSavedOnThisScreen() throws Exception {
        openNotificationSettings();
        SelectNotificationSoundActivity picker = pickSound(crying());
        sound(picker, app().getString(R.string.defaultToneName)).performClick();
        // Waiting on the preferences ensures the pick was saved before the stub stops.
        waitFor(() -> prefs().getStringValue("notification_settings").contains("tone1.wav"));
        BackendStub.stop();

        sound(picker, app().getString(R.string.none)).performClick();
        waitForToast(picker.getString(R.string.setting_update_failed));
        // The failed pick of None puts the tick back on the default tone, which was saved on this
        // same picker.
        View caseClosed = sound(picker, app().getString(R.string.defaultToneName));
        assertEquals(R.drawable.tick, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) caseClosed
                .findViewById(R.id.imgSelectIcon)).getDrawable()).getCreatedFromResId());
    }
}
