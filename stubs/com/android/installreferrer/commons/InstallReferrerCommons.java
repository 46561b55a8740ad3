// Stand-in for the Play Install Referrer library class; the SDK only checks that it is present.
package com.android.installreferrer.commons;

public class InstallReferrerCommons {
}
