package fenviza.wearlesstech.com.fenviza.models.tandsmodel;

/**
 * Threshold and sensitivity request body; no caller fills it.
 */
public class ThresholdSensitivityRequest {
}
