package fenviza.wearlesstech.com.fenviza.models;

/**
 * One baby in the baby switcher, taken from a stored camera. Values are fixed at construction.
 */
public class BabyModel {

    private String babyName;
    private String babyImgUrl;
    private String cameraId;

    public BabyModel(String babyName, String babyImgUrl, String cameraId) {
        this.babyName = babyName;
        this.babyImgUrl = babyImgUrl;
        this.cameraId = cameraId;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getBabyImgUrl() {
        return babyImgUrl;
    }

    public String getCameraId() {
        return cameraId;
    }
}
