/*
 * Body of PosAndroidInterface.loginUser, posted through the client without a token. It carries
 * email, password, a device type, a device token and an app id. The keys are the field names, so
 * typedevice and tokendevice stay lower case in the JSON, and typedevice goes out as 0 when never
 * set.
 */
package com.project.posandroid.data.rest.entity.raw;

public class LoginRaw {
    private String email;
    private String password;
    private int typedevice;
    private String tokendevice;
    private String appId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTypedevice() {
        return typedevice;
    }

    public void setTypedevice(int typedevice) {
        this.typedevice = typedevice;
    }

    public String getTokendevice() {
        return tokendevice;
    }

    public void setTokendevice(String tokendevice) {
        this.tokendevice = tokendevice;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
