// Stand-in for Firebase's FirebaseOptions: built from the project's keys; with no Firebase servers
// behind the stand-ins, nothing reads them.
package com.google.firebase;

public final class FirebaseOptions {

    public static final class Builder {

        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            return this;
        }

        public Builder setProjectId(String projectId) {
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            return this;
        }

        /**
         * Builds even with no application id set, where Firebase's builder fails when that id is
         * empty.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }

    private FirebaseOptions() {
    }
}
