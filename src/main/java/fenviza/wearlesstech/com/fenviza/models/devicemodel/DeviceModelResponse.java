package fenviza.wearlesstech.com.fenviza.models.devicemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response with what the server knows of one camera. The primitive flags read false when their
 * keys are absent.
 */
public class DeviceModelResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("data")
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * Gson wrapper for the "device" object; also the data of the register device response.
     */
    public static class Data {

        @Expose
        @SerializedName("device")
        private Device device;

        public Device getDevice() {
            return device;
        }

        /**
         * A camera's id and password. A default password means no user has claimed the camera
         * yet.
         */
        public static class Device {

            @Expose
            @SerializedName("device_id")
            private String deviceId;
            @Expose
            @SerializedName("password")
            private String password;
            @Expose
            @SerializedName("default_password")
            private boolean defaultPassword;

            public String getDeviceId() {
                return deviceId;
            }

            public String getPassword() {
                return password;
            }

            public boolean isDefaultPassword() {
                return defaultPassword;
            }
        }
    }
}
