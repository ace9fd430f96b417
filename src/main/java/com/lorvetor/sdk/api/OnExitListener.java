/*
 * GameActivity passes its finish() here, so a confirmed exit closes the activity.
 */
package com.lorvetor.sdk.api;

/**
 * Handed to the plug-in's exit(); told once the channel has let the game quit.
 */
public interface OnExitListener {
    void onExit();
}
