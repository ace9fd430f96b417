package com.lorvetor.sdk.api;

/**
 * Handed to the plug-in's exit(); the plug-in calls none of its members.
 */
public interface OnExitListener {
}
