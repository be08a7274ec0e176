package fenviza.wearlesstech.com.fenviza.models.firmwarepackage;

/**
 * Response to a firmware update check; no caller reads it.
 */
public class FirmwareUpdateModel {
}
