package fenviza.wearlesstech.com.fenviza.models.tandsmodel;

/**
 * Threshold and sensitivity response; no caller reads it.
 */
public class ThresholdSensitivityModel {
}
