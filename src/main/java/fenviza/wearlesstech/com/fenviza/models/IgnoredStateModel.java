/*
 * Gson maps the response's "data" object into the nested Data holder, whose "ignored_states" list
 * carries the ignored state codes as strings.
 */
package fenviza.wearlesstech.com.fenviza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response holding the state codes the user chose to ignore.
 */
public class IgnoredStateModel {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @Expose
        @SerializedName("ignored_states")
        private List<String> ignoredStates = null;

        public List<String> getIgnoredStates() {
            return ignoredStates;
        }
    }
}
