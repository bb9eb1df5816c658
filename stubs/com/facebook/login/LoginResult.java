// Stand-in for the Facebook login SDK: the signed-in account that the login screen answers with.
package com.facebook.login;

public class LoginResult {

    private final String name;
    private final String email;
    private final String pictureUrl;

    LoginResult(String name, String email, String pictureUrl) {
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
