package fenviza.wearlesstech.com.fenviza.models.tandsmodel;

/**
 * Device properties held by Data; no caller reads them.
 */
public class DeviceProps {
}
