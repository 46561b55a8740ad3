// Stand-in for the Facebook app-links module class; the SDK only checks that it is present.
package com.facebook.applinks;

public class AppLinks {
}
