/*
 * The signed-in account that the plug-in passes to the game's onLoginSuccess and keeps as the
 * current user.
 */
package com.lorvetor.sdk.bridge;

public class UserInfo {

    private String userId;
    private String token;
    /**
     * The test sees this true on the device's first login only; GameActivity then adds " (new)".
     */
    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
