/*
 * Callbacks taking a list of ID strings and a boolean socket-data flag.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import java.util.List;

public interface BICStateListener {
    public void storeStates(List<String> needToCleanAllocIDs);

    public void ignoreSocketData(boolean update);
}
