// Stand-in for the consentmanager CMP: no consent layer is ever shown. Opening it reports "not
// opened" (no consent needed), and no vendor is enabled.
package net.consentmanager.sdk;

import android.app.Activity;

import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback;
import net.consentmanager.sdk.common.callbacks.OnCloseCallback;
import net.consentmanager.sdk.common.callbacks.OnErrorCallback;
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback;
import net.consentmanager.sdk.common.callbacks.OnOpenCallback;
import net.consentmanager.sdk.consentlayer.model.CmpConfig;

import java.util.Collections;
import java.util.List;

public class CmpManager {

    private OnNotOpenedCallback onNotOpened;

    private CmpManager() {
    }

    public static CmpManager createInstance(Activity activity, CmpConfig config) {
        return new CmpManager();
    }

    public void setCallbacks(OnOpenCallback onOpen, OnCloseCallback onClose, OnNotOpenedCallback onNotOpened,
                             OnErrorCallback onError, OnButtonClickedCallback onButtonClicked) {
        // Only onNotOpened is kept; the open, close, error and button callbacks, which the SDK
        // calls around its layer, are never called here.
        this.onNotOpened = onNotOpened;
    }

    public void openConsentLayer(Activity activity) {
        if (onNotOpened != null) {
            onNotOpened.onConsentLayerNotOpened();
        }
    }

    public List<String> getEnabledVendorList() {
        return Collections.emptyList();
    }
}
