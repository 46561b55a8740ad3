// Stand-in for the Facebook SDK "all" module marker class; the SDK only checks that it is present.
package com.facebook.all;

public class All {
}
