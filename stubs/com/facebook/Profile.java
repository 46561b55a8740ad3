// Stand-in for the Facebook SDK profile: present exactly while an access token is current.
package com.facebook;

public class Profile {

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        // The SDK's profile carries name fields and loads apart from the token.
        return AccessToken.getCurrentAccessToken() != null ? new Profile() : null;
    }
}
