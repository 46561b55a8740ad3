// Stand-in for the Facebook share module class; the SDK only checks that it is present.
package com.facebook.share;

public class ShareApi {
}
