/*
 * Holds one movement reading in a form that both Gson and Jackson can map to the same JSON. Gson
 * reads the @SerializedName key on each field and sets the field directly. Jackson goes through
 * the getters and setters, whose @JsonProperty carries the same key. Changing a key therefore
 * means editing the field annotation and both accessor annotations together, or the two libraries
 * will disagree. @Expose only matters when Gson is built with
 * excludeFieldsWithoutExposeAnnotation, and then every field here is included. The nested
 * state_data object maps to the inner StateData.
 */
package fenviza.wearlesstech.com.fenviza.models.movementmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Jackson drops input keys that match no property instead of throwing, so extra keys in a reading
 * do not stop it being parsed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Movement {
    /**
     * The JSON key is "user_id" even though the field is called id; getId and setId carry the
     * same key for Jackson.
     */
    @SerializedName("user_id")
    @Expose
    private String id;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("serial_no")
    @Expose
    private String serialNo;
    @SerializedName("time_stamp")
    @Expose
    private String timeStamp;
    /**
     * This is a primitive int. When Gson reads a document without movement_value, or with null for
     * it, the field stays 0, which looks the same as a real reading of 0.
     */
    @SerializedName("movement_value")
    @Expose
    private int movementValue;
    @SerializedName("frame_id")
    @Expose
    private int frameId;
    @SerializedName("filtered_value")
    @Expose
    private int filteredValue;
    @SerializedName("frame_type")
    @Expose
    private String frameType;
    /**
     * Primitive booleans such as this one default to false when the key is absent, so a missing
     * flag cannot be told apart from a false one.
     */
    @SerializedName("fps_status")
    @Expose
    private boolean fpsStatus;
    /**
     * Primitive float that reads as 0.0 when absent. Its accessors box it as Float, unlike the cx,
     * cy and cr accessors further down.
     */
    @SerializedName("signal_source_x")
    @Expose
    private float signalSourceX;
    @SerializedName("signal_source_y")
    @Expose
    private float signalSourceY;
    @SerializedName("signal_lock")
    @Expose
    private boolean signalLock;
    @SerializedName("breaths_per_minute")
    @Expose
    private int breathsPerMin;
    /**
     * The field name differs from its key current_state. getBabyCurrentStatus and
     * setBabyCurrentStatus carry that key for Jackson.
     */
    @SerializedName("current_state")
    @Expose
    private int babyCurrentStatus;
    @SerializedName("overlay")
    @Expose
    private String overlay;
    /**
     * Nine float values follow, cx, cy and cr for each suffix 1 to 3. Each is 0.0 when its key is
     * absent.
     */
    @SerializedName("cx1")
    @Expose
    private float cx1;
    @SerializedName("cy1")
    @Expose
    private float cy1;
    @SerializedName("cr1")
    @Expose
    private float cr1;
    @SerializedName("cx2")
    @Expose
    private float cx2;
    @SerializedName("cy2")
    @Expose
    private float cy2;
    @SerializedName("cr2")
    @Expose
    private float cr2;
    @SerializedName("cx3")
    @Expose
    private float cx3;
    @SerializedName("cy3")
    @Expose
    private float cy3;
    @SerializedName("cr3")
    @Expose
    private float cr3;

    /**
     * Unlike the primitive fields, this stays null when state_data is missing, so readers must
     * check for null before using it.
     */
    @SerializedName("state_data")
    @Expose
    private StateData stateData;

    @SerializedName("frame_cost")
    @Expose
    private int frameCost;

    @JsonProperty("user_id")
    public String getId() {
        return id;
    }

    @JsonProperty("user_id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("serial_no")
    public String getSerialNo() {
        return serialNo;
    }

    @JsonProperty("serial_no")
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    @JsonProperty("time_stamp")
    public String getTimeStamp() {
        return timeStamp;
    }

    @JsonProperty("time_stamp")
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns the int field autoboxed to Integer, so the result is never null and an absent value
     * reads as 0.
     */
    @JsonProperty("movement_value")
    public Integer getMovementValue() {
        return movementValue;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws
     * NullPointerException instead of clearing the value.
     */
    @JsonProperty("movement_value")
    public void setMovementValue(Integer movementValue) {
        this.movementValue = movementValue;
    }

    /**
     * Uses the same boxing as getMovementValue: the result is never null.
     */
    @JsonProperty("frame_id")
    public Integer getFrameId() {
        return frameId;
    }

    /**
     * Like setMovementValue, a null argument throws NullPointerException during unboxing.
     */
    @JsonProperty("frame_id")
    public void setFrameId(Integer frameId) {
        this.frameId = frameId;
    }

    @JsonProperty("filtered_value")
    public Integer getFilteredValue() {
        return filteredValue;
    }

    @JsonProperty("filtered_value")
    public void setFilteredValue(Integer filteredValue) {
        this.filteredValue = filteredValue;
    }

    @JsonProperty("frame_type")
    public String getFrameType() {
        return frameType;
    }

    @JsonProperty("frame_type")
    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    @JsonProperty("fps_status")
    public boolean isFpsStatus() {
        return fpsStatus;
    }

    @JsonProperty("fps_status")
    public void setFpsStatus(boolean fpsStatus) {
        this.fpsStatus = fpsStatus;
    }


    /**
     * The float field is boxed to Float on the way out, so the result is never null.
     */
    @JsonProperty("signal_source_x")
    public Float getSignalSourceX() {
        return signalSourceX;
    }

    /**
     * A null Float argument throws NullPointerException when it is unboxed into the primitive
     * field.
     */
    @JsonProperty("signal_source_x")
    public void setSignalSourceX(Float signalSourceX) {
        this.signalSourceX = signalSourceX;
    }

    @JsonProperty("signal_source_y")
    public Float getSignalSourceY() {
        return signalSourceY;
    }

    @JsonProperty("signal_source_y")
    public void setSignalSourceY(Float signalSourceY) {
        this.signalSourceY = signalSourceY;
    }


    @JsonProperty("signal_lock")
    public boolean isSignalLock() {
        return signalLock;
    }

    @JsonProperty("signal_lock")
    public void setSignalLock(boolean signalLock) {
        this.signalLock = signalLock;
    }

    /**
     * Boxed view of the primitive breathsPerMin: the result is 0 rather than null when
     * breaths_per_minute was absent.
     */
    @JsonProperty("breaths_per_minute")
    public Integer getBreathsPerMin() {
        return breathsPerMin;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException.
     */
    @JsonProperty("breaths_per_minute")
    public void setBreathsPerMin(Integer breathsPerMin) {
        this.breathsPerMin = breathsPerMin;
    }

    @JsonProperty("current_state")
    public Integer getBabyCurrentStatus() {
        return babyCurrentStatus;
    }

    /**
     * Unboxes the argument into the int field, so null throws NullPointerException.
     */
    @JsonProperty("current_state")
    public void setBabyCurrentStatus(Integer babyCurrentStatus) {
        this.babyCurrentStatus = babyCurrentStatus;
    }


    @JsonProperty("frame_cost")
    public Integer getFrameCost() {
        return frameCost;
    }

    /**
     * The same unboxing rule applies here: a null frame cost throws NullPointerException.
     */
    @JsonProperty("frame_cost")
    public void setFrameCost(Integer frameCost) {
        this.frameCost = frameCost;
    }

    @JsonProperty("overlay")
    public String getOverlay() {
        return overlay;
    }

    @JsonProperty("overlay")
    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    /**
     * The cx, cy and cr accessors take and return primitive float, so unlike the signal-source
     * accessors no boxing or null case arises.
     */
    @JsonProperty("cx1")
    public float getCx1() {
        return cx1;
    }

    @JsonProperty("cx1")
    public void setCx1(float cx1) {
        this.cx1 = cx1;
    }

    @JsonProperty("cy1")
    public float getCy1() {
        return cy1;
    }

    @JsonProperty("cy1")
    public void setCy1(float cy1) {
        this.cy1 = cy1;
    }

    @JsonProperty("cr1")
    public float getCr1() {
        return cr1;
    }

    @JsonProperty("cr1")
    public void setCr1(float cr1) {
        this.cr1 = cr1;
    }

    @JsonProperty("cx2")
    public float getCx2() {
        return cx2;
    }

    @JsonProperty("cx2")
    public void setCx2(float cx2) {
        this.cx2 = cx2;
    }

    @JsonProperty("cy2")
    public float getCy2() {
        return cy2;
    }

    @JsonProperty("cy2")
    public void setCy2(float cy2) {
        this.cy2 = cy2;
    }

    @JsonProperty("cr2")
    public float getCr2() {
        return cr2;
    }

    @JsonProperty("cr2")
    public void setCr2(float cr2) {
        this.cr2 = cr2;
    }

    @JsonProperty("cx3")
    public float getCx3() {
        return cx3;
    }


    @JsonProperty("cx3")
    public void setCx3(float cx3) {
        this.cx3 = cx3;
    }

    @JsonProperty("cy3")
    public float getCy3() {
        return cy3;
    }

    @JsonProperty("cy3")
    public void setCy3(float cy3) {
        this.cy3 = cy3;
    }

    @JsonProperty("cr3")
    public float getCr3() {
        return cr3;
    }

    @JsonProperty("cr3")
    public void setCr3(float cr3) {
        this.cr3 = cr3;
    }

    /**
     * May return null when the reading had no state_data.
     */
    @JsonProperty("state_data")
    public StateData getStateData() {
        return stateData;
    }

    @JsonProperty("state_data")
    public void setStateData(StateData stateData) {
        this.stateData = stateData;
    }

    /**
     * stateData is listed first. The string omits timeStamp, movementValue, frameId,
     * signalSourceX, signalSourceY and frameCost, so those values are not visible in logs of this
     * string.
     */
    @Override
    public String toString() {
        return "Movement{" +
                ", stateData=" + stateData +
                "id='" + id + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", filteredValue=" + filteredValue +
                ", frameType='" + frameType + '\'' +
                ", fpsStatus=" + fpsStatus +
                ", signalLock=" + signalLock +
                ", breathsPerMin=" + breathsPerMin +
                ", babyCurrentStatus=" + babyCurrentStatus +
                ", overlay='" + overlay + '\'' +
                ", cx1=" + cx1 +
                ", cy1=" + cy1 +
                ", cr1=" + cr1 +
                ", cx2=" + cx2 +
                ", cy2=" + cy2 +
                ", cr2=" + cr2 +
                ", cx3=" + cx3 +
                ", cy3=" + cy3 +
                ", cr3=" + cr3 +
                '}';
    }
    /**
     * StateData is a non-static inner class, so every instance holds a reference to an enclosing
     * Movement. Code outside Movement has to create one as movement.new StateData().
     */
    public class StateData{
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("description")
        @Expose
        private String description;

        @JsonProperty("code")
        public String getCode() {
            return code;
        }

        @JsonProperty("code")
        public void setCode(String code) {
            this.code = code;
        }

        @JsonProperty("description")
        public String getDescription() {
            return description;
        }

        @JsonProperty("description")
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Both values are quoted even when null. For example, code A1 with no description prints
         * as StateData{code='A1', description='null'}.
         */
        @Override
        public String toString() {
            return "StateData{" +
                    "code='" + code + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
