/*
 * Describes one settings row by an int title, an optional drawable and an optional camera. There
 * are no setters, so the values stay as constructed.
 */
package fenviza.wearlesstech.com.fenviza.models;

import android.graphics.drawable.Drawable;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

public class SettingsModel {

    private int title;
    private Drawable drawable;
    private RCameraObject currentCam;

    public SettingsModel(int title, Drawable drawable) {
        this(title, drawable, null);
    }
    /**
     * Leaves drawable and currentCam null, while the other two constructors both set the drawable.
     */
    public SettingsModel(int title) {
        this.title = title;
    }

    public SettingsModel(int title, Drawable drawable, RCameraObject currentCam) {
        this.title = title;
        this.drawable = drawable;
        this.currentCam = currentCam;
    }

    public int getTitle() {
        return title;
    }


    public Drawable getDrawable() {
        return drawable;
    }

    public RCameraObject getCurrentCam() {
        return currentCam;
    }
}
