package fenviza.wearlesstech.com.fenviza.models.detectbabymodel;

/**
 * Response to a detect baby request; no caller reads it.
 */
public class DetectBabyModel {
}
