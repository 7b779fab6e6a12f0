// Stand-in for the Facebook SDK (not served here): the access token of a finished Facebook login.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
