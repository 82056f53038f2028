/*
 * Holds the signed-in user's token and user_id in one process-wide instance, so any class can read
 * what the bridge or init stored. Both stay null until they are set.
 */
package com.sybetro.my_h5_sdk;

public class UserModel {

    private static UserModel instance;
    private String token;
    private String user_id;

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
