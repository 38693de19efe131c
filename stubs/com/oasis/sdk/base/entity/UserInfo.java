/*
 * Stand-in for the OASIS channel SDK (plain, not a rebuild): the signed-in user handed to
 * reloadGame. The operation is "1" for a login and "2" for a switch of user.
 */
package com.oasis.sdk.base.entity;

public class UserInfo {
    private final String operation;
    private final String uid;
    private final String token;
    private final String platform;

    public UserInfo(String operation, String uid, String token, String platform) {
        this.operation = operation;
        this.uid = uid;
        this.token = token;
        this.platform = platform;
    }

    public String getOperation() {
        return operation;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }
}
