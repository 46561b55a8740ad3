// Stand-in for the Facebook Messenger module class; the SDK only checks that it is present.
package com.facebook.messenger;

public class Messenger {
}
