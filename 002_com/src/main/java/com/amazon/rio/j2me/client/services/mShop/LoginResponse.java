package com.amazon.rio.j2me.client.services.mShop;

/**
 * The answer of a check-login call.
 */
public class LoginResponse {
    private LoginData loginData;

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }
}
