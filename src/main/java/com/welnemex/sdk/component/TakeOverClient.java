/*
 * Holds only a nested type, which exposes the server's take-over connection state response to the
 * game under this package.
 */
package com.welnemex.sdk.component;

import com.welnemex.sdk.core.data.entity.TakeOverEntity;

/**
 * Save-data (take-over) helper handed to the game by ISDK.getTakeOverClient.
 */
public class TakeOverClient {

    /**
     * The account's take-over connection state, as the server answered it; an empty user name
     * means no take-over account is registered yet.
     */
    public static class TakeOverConnectionState extends TakeOverEntity.TakeOverConnectionStateResponse {
        /**
         * Parsing of rawData is left to the TakeOverEntity response constructor.
         */
        public TakeOverConnectionState(String rawData) {
            super(rawData);
        }
    }
}
