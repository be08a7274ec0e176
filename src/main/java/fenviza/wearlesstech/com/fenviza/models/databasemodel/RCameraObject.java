/*
 * Stores one camera's settings and the baby it watches as a Sugar ORM record. Extending
 * SugarRecord gives each instance save and delete operations and a generated id, with the fields
 * below kept as its columns. Every setter only assigns its own field, with no validation. No
 * setter updates any other field, so related flags such as isAudioEnabled and wasAudioEnable have
 * to be kept in step by the code that calls them.
 */
package fenviza.wearlesstech.com.fenviza.models.databasemodel;

import com.orm.SugarRecord;

public class RCameraObject extends SugarRecord {
    private String cameraId;
    private String cameraPassword;
    private String firmWareVersion;

    private String babyName;
    private String babyImgUrl;
    private String babyDob;
    /**
     * Any int is stored, because no range of gender codes is checked here.
     */
    private int babyGender;
    private boolean isPrimary;
    private boolean bicStatus;
    /**
     * Threshold and sensitivity are accepted as given; no bounds are enforced on either value.
     */
    private int threshold;
    private int sensitivity;
    private boolean isActive;
    private boolean isAudioEnabled;
    /**
     * This flag is separate from isAudioEnabled, and nothing in this class copies one into the
     * other. Callers must set it explicitly to keep an earlier audio state.
     */
    private boolean wasAudioEnable;
    private boolean isCameraReset;
    private boolean notificationStatus;
    private boolean isAccepted;

    private String invitedBy;
    /**
     * Read back through isUpdateAvailable() and written through setIsUpdateAvailable(). That
     * setter keeps the Is prefix, unlike the other boolean setters here.
     */
    private boolean isUpdateAvailable;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraPassword() {
        return cameraPassword;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }


    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public boolean isBicStatus() {
        return bicStatus;
    }

    public void setBicStatus(boolean bicStatus) {
        this.bicStatus = bicStatus;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isAudioEnabled() {
        return isAudioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        isAudioEnabled = audioEnabled;
    }

    public boolean isCameraReset() {
        return isCameraReset;
    }

    public void setCameraReset(boolean cameraReset) {
        isCameraReset = cameraReset;
    }

    public boolean isNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(boolean notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public String getBabyImgUrl() {
        return babyImgUrl;
    }

    public void setBabyImgUrl(String babyImgUrl) {
        this.babyImgUrl = babyImgUrl;
    }

    public String getBabyDob() {
        return babyDob;
    }

    public void setBabyDob(String babyDob) {
        this.babyDob = babyDob;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public int getBabyGender() {
        return babyGender;
    }

    public void setIsUpdateAvailable(boolean value) {
        this.isUpdateAvailable = value;
    }

    public boolean isUpdateAvailable() {
        return this.isUpdateAvailable;
    }

    public String getFirmWareVersion() {
        return firmWareVersion;
    }

    public void setFirmWareVersion(String firmWareVersion) {
        this.firmWareVersion = firmWareVersion;
    }

    public void setWasAudioEnable(boolean wasAudioEnable) {
        this.wasAudioEnable = wasAudioEnable;
    }

    /**
     * Read through wasAudioEnable() rather than an is- or get-style accessor, so code looking for
     * the usual accessor names will not find it.
     */
    public boolean wasAudioEnable() {
        return wasAudioEnable;
    }

    /**
     * The result omits babyImgUrl, babyDob, babyGender, bicStatus, threshold, sensitivity,
     * wasAudioEnable, isAccepted and invitedBy. A log of this string does not show those fields.
     */
    @Override
    public String toString() {
        return "RCameraObject{" +
                "cameraId='" + cameraId + '\'' +
                ", cameraPassword='" + cameraPassword + '\'' +
                ", firmWareVersion='" + firmWareVersion + '\'' +
                ", babyName='" + babyName + '\'' +
                ", isPrimary=" + isPrimary +
                ", isActive=" + isActive +
                ", isAudioEnabled=" + isAudioEnabled +
                ", isCameraReset=" + isCameraReset +
                ", notificationStatus=" + notificationStatus +
                ", isUpdateAvailable=" + isUpdateAvailable +
                '}';
    }
}
