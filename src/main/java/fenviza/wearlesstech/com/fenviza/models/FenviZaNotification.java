/*
 * Holds the data for one notification as a plain mutable bean: text for the message, camera, image
 * URLs, type, state and sound, plus a class to navigate to, an in-memory bitmap and a nested
 * user-intervention record. Nothing is checked or derived. Each setter stores its argument as
 * given, so any field may be null and each read returns exactly what was last set. Fields are
 * filled one by one after the no-argument constructor, and toString writes them all out.
 */
package fenviza.wearlesstech.com.fenviza.models;

import android.graphics.Bitmap;

public class FenviZaNotification {
    private String message;
    private String cameraId;
    private String pngImageUrl;
    private String bannerJpegImageUrl;
    private String gifImageUrl;
    private String notificationType;
    private String state;
    /**
     * This is a raw Class, so nothing here limits which type is stored, and the compiler cannot
     * check it against an expected target.
     */
    private Class navigationClass;
    /**
     * The Bitmap is held by reference. The setter does not copy it, so changes made to that bitmap
     * elsewhere show through here.
     */
    private Bitmap bitmap;
    private String generalBannerImageUrl;
    private String sound;

    private UserInterventionNotification userInterventionNotification;

    /**
     * Leaves every field null, so callers fill the object through the setters.
     */
    public FenviZaNotification() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getPngImageUrl() {
        return pngImageUrl;
    }

    public void setPngImageUrl(String pngImageUrl) {
        this.pngImageUrl = pngImageUrl;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Class getNavigationClass() {
        return navigationClass;
    }

    public void setNavigationClass(Class navigationClass) {
        this.navigationClass = navigationClass;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getGifImageUrl() {
        return gifImageUrl;
    }

    public void setGifImageUrl(String gifImageUrl) {
        this.gifImageUrl = gifImageUrl;
    }

    public String getBannerJpegImageUrl() {
        return bannerJpegImageUrl;
    }

    public void setBannerJpegImageUrl(String bannerJpegImageUrl) {
        this.bannerJpegImageUrl = bannerJpegImageUrl;
    }

    public UserInterventionNotification getUserInterventionNotification() {
        return userInterventionNotification;
    }

    public void setUserInterventionNotification(UserInterventionNotification userInterventionNotification) {
        this.userInterventionNotification = userInterventionNotification;
    }

    public String getGeneralBannerImageUrl() {
        return generalBannerImageUrl;
    }

    public void setGeneralBannerImageUrl(String generalBannerImageUrl) {
        this.generalBannerImageUrl = generalBannerImageUrl;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null one prints as 'null'. The
        // class, the bitmap and the nested notification print through their own toString, without
        // quotes.
        return "FenviZaNotification{" +
                "message='" + message + '\'' +
                ", cameraId='" + cameraId + '\'' +
                ", pngImageUrl='" + pngImageUrl + '\'' +
                ", bannerJpegImageUrl='" + bannerJpegImageUrl + '\'' +
                ", gifImageUrl='" + gifImageUrl + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", state='" + state + '\'' +
                ", navigationClass=" + navigationClass +
                ", bitmap=" + bitmap +
                ", generalBannerImageUrl='" + generalBannerImageUrl + '\'' +
                ", sound='" + sound + '\'' +
                ", userInterventionNotification=" + userInterventionNotification +
                '}';
    }
}
