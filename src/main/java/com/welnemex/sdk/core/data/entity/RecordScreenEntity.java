/*
 * Reports a screen-recording event to the record log endpoint. RecordStateRequest starts from
 * everything ReportLogEntity.LogRoleRequest builds and adds the event name, state, duration and
 * file size, sending the numbers as decimal text.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class RecordScreenEntity {
    public static class RecordStateRequest extends ReportLogEntity.LogRoleRequest {

        /**
         * The two values meant for recordScreenState: 1 for success and 0 for failure.
         */
        public static final int RECORDSCREEN_STATE_SUCCESS	= 1;
        public static final int RECORDSCREEN_STATE_FAIL		= 0;

        /**
         * Event names meant for recordScreenEvent; the constructor does not check them, so any
         * string is sent.
         */
        public static final String RECORDSCREEN_EVENT_START = "recordscreen_start";
        public static final String RECORDSCREEN_EVENT_PAUSE = "recordscreen_pause";
        public static final String RECORDSCREEN_EVENT_STOP  = "recordscreen_stop";

        private final String _RECORDSCREEN_EVENT    = "recordscreen_event";
        private final String _RECORDSCREEN_STATE    = "recordscreen_state";
        private final String _RECORDSCREEN_DURATION = "recordscreen_duration";
        private final String _RECORDSCREEN_FILESIZE = "recordscreen_filesize";

        /**
         * These -1 and empty defaults are always replaced, because the only constructor assigns
         * all four fields.
         */
        protected String mRecordScreenEvent     = "";
        protected int    mRecordScreenState     = -1;
        protected long   mRecordScreenDuration  = -1;
        protected long   mRecordScreenFilesize  = -1;

        public RecordStateRequest(Context context, String recordScreenEvent, int recordScreenState,
                                  long recordScreenDuration, long recordScreenFilesize) {
            super(context);

            mRecordScreenEvent      = recordScreenEvent;
            mRecordScreenState      = recordScreenState;
            mRecordScreenDuration   = recordScreenDuration;
            mRecordScreenFilesize   = recordScreenFilesize;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();

            params.put(_RECORDSCREEN_EVENT, mRecordScreenEvent);
            // Numbers become text by concatenation; for example, state 1 and file size 2048 are
            // sent as 1 and 2048.
            params.put(_RECORDSCREEN_STATE, mRecordScreenState + "");
            params.put(_RECORDSCREEN_DURATION, mRecordScreenDuration + "");
            params.put(_RECORDSCREEN_FILESIZE, mRecordScreenFilesize + "");

            return params;
        }

        /**
         * Overrides the parent's endpoint, so the combined role and recording parameters go to the
         * record log URL.
         */
        @Override
        public String getRequestUrl() {
            return ApiUrls.getRecordAndroidLogUrl();
        }
    }
}
