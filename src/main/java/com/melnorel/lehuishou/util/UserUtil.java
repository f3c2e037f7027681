package com.melnorel.lehuishou.util;

/**
 * The logged-in user's phone number and token; a null token means nobody is logged in.
 */
public class UserUtil {

    private static final UserUtil instance = new UserUtil();

    private String username;
    private String token;

    public static UserUtil getInstance() {
        return instance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void clearSession() {
        username = null;
        token = null;
    }
}
