/*
 * Callback the Popup uses to pass the player's choice to its host activity.
 */
package com.quanevo.mac.puzzly.V;

public interface Communicator {
    public void onDialogMessage(String message);
}
