// Stand-in for the Facebook login module marker class; the SDK only checks that it is present.
package com.facebook.login;

public class Login {
}
