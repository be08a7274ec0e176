package fenviza.wearlesstech.com.fenviza.models.firmwarepackage;

/**
 * Response to a firmware report; callers only check that a body arrived.
 */
public class FirmwareResponse {
}
