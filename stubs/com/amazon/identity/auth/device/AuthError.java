// Stand-in for Login with Amazon's AuthError: why a sign-in request failed.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
