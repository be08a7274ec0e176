package fenviza.wearlesstech.com.fenviza.models.statetransitionmodel;

/**
 * Response to a state transition answer; callers only check the status code.
 */
public class StateTransitionResponse {
}
