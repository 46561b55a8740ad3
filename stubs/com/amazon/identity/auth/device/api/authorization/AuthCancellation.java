// Stand-in for Login with Amazon's AuthCancellation: the user left the sign-in screen.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    AuthCancellation() {
    }

    @Override
    public String toString() {
        return "AuthCancellation: the user cancelled sign-in";
    }
}
