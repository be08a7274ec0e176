package fenviza.wearlesstech.com.fenviza.models.devicemodel;

public class DeviceModelResponse {
}
