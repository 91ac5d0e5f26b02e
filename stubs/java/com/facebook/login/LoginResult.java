// Stand-in for the Facebook Android SDK's LoginResult.
package com.facebook.login;

import java.util.Set;

public class LoginResult {
    private final Set<String> granted;

    LoginResult(Set<String> granted) {
        this.granted = granted;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return granted;
    }
}
