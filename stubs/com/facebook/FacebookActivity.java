// Stand-in for the Facebook SDK's own activity; the SDK only checks that the class is present.
package com.facebook;

import android.app.Activity;

/**
 * Empty here; the SDK's activity hosts its login and dialog screens.
 */
public class FacebookActivity extends Activity {
}
