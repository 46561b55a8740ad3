// Stand-in for the Google SMS retriever client; the SDK only checks that the class is present.
package com.google.android.gms.auth.api.phone;

public class SmsRetrieverClient {
}
