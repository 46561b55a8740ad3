// Stand-in for the consentmanager CMP configuration (one shared instance); the stand-in CMP shows
// no layer, so the settings are accepted and unused.
package net.consentmanager.sdk.consentlayer.model;

public class CmpConfig {

    public static final CmpConfig INSTANCE = new CmpConfig();

    private CmpConfig() {
    }

    public void setId(String id) {
    }

    public void setDomain(String domain) {
    }

    public void setAppName(String appName) {
    }

    public void setLanguage(String language) {
    }

    public void setTimeout(int timeout) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
