/*
 * Singleton holding the server's EU consent state and consent-layer open type as strings. The
 * setters map null to "", so the getters never return null, and clearEuropePrivacyInfo returns
 * both to the unknown value.
 */
package com.welnemex.sdk.core.data.info;

/**
 * EU privacy (consent) settings from the server: state ("0" off, "1" consent needed, "2" not in
 * scope) and open type of the consent layer. Both are "" until known.
 */
public class EuropePrivacyInfo {
    private static final EuropePrivacyInfo INSTANCE = new EuropePrivacyInfo();

    private String state = "";
    private String openType = "";

    private EuropePrivacyInfo() {
    }

    public static EuropePrivacyInfo getInstance() {
        return INSTANCE;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        // Null maps to "", so callers can compare the state with equals without a null check.
        this.state = state == null ? "" : state;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType == null ? "" : openType;
    }

    public void clearEuropePrivacyInfo() {
        state = "";
        openType = "";
    }
}
