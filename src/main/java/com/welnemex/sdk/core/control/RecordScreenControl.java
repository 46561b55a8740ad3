/*
 * Drives one screen recording at a time through a static state machine: idle, waiting for capture
 * consent, recording, paused. doStartRecord opens the consent screen and the host's
 * onActivityResult passes the answer in. start then builds the projection, the recorder and a
 * mirroring virtual display, and release tears them down again on stop or failure. Timing fields
 * let each report carry the recorded time without pauses, and every event goes both to
 * LogReportControl and to the listener.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.RecordScreenEntity.RecordStateRequest;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * Records the screen into an MP4 file with MediaProjection and MediaRecorder. Start asks the
 * player for the capture permission; the recording runs until doStopRecord (or the activity is
 * destroyed) and the listener then gets the file. Pausing needs Android 7.
 */
public class RecordScreenControl {

    private static final String TAG = "RecordScreenControl";
    /**
     * Must match the code checked in onActivityResult.
     */
    private static final int REQUEST_CODE_CAPTURE = 7820;
    /**
     * Cap on the longer video side; smaller screens record at full size.
     */
    private static final int MAX_VIDEO_SIDE = 1280;
    /**
     * Error state passed to onRecordError for start and stop failures; a refused consent uses
     * -1002 instead.
     */
    private static final int ERR_STATE_RECORD = -1021;

    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PAUSED = 3;

    private static ISDK.RecordListener sListener;
    /**
     * Application context, so reports keep working after the activity that started the recording
     * is gone.
     */
    private static Context sContext;
    private static int sState = STATE_IDLE;
    /**
     * True only when onPause made the pause, so onResume never resumes a pause the game asked for
     * itself.
     */
    private static boolean sPausedByLifecycle = false;
    private static MediaProjection sProjection;
    private static VirtualDisplay sDisplay;
    private static MediaRecorder sRecorder;
    private static File sOutput;
    /**
     * Moved forward by each pause on resume, so now minus this start gives recorded time.
     */
    private static long sStartTime;
    private static long sPauseTime;

    public static boolean init(Activity activity, ISDK.RecordListener listener) {
        // Without an activity nothing changes; an earlier listener stays.
        if (activity == null) {
            return false;
        }
        sListener = listener;
        sContext = activity.getApplicationContext();
        return true;
    }

    public static void doStartRecord(Activity activity) {
        // Only an idle recorder can start; a second start while waiting or recording is only
        // logged.
        if (activity == null || sState != STATE_IDLE) {
            BlackLog.showLogW(TAG, "doStartRecord ignored, state:" + sState);
            return;
        }
        sContext = activity.getApplicationContext();
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        try {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
            // The state changes only after the consent screen opened. If anything threw, including
            // a missing service, fail leaves the state idle.
            sState = STATE_WAITING;
        } catch (Exception e) {
            fail(RecordStateRequest.RECORDSCREEN_EVENT_START, "Screen capture is not available: " + e.getMessage());
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result when no consent is awaited, are ignored, so the host
        // can pass every result here.
        if (requestCode != REQUEST_CODE_CAPTURE || sState != STATE_WAITING) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            sState = STATE_IDLE;
            report(RecordStateRequest.RECORDSCREEN_EVENT_START, RecordStateRequest.RECORDSCREEN_STATE_FAIL, 0, 0);
            if (sListener != null) {
                sListener.onRecordError(new ErrorInfo(-1002, "Screen capture was refused"));
            }
            return;
        }
        try {
            start(activity, resultCode, data);
            // Set only after start() finished without throwing.
            sState = STATE_RECORDING;
            sStartTime = System.currentTimeMillis();
            report(RecordStateRequest.RECORDSCREEN_EVENT_START, RecordStateRequest.RECORDSCREEN_STATE_SUCCESS, 0, 0);
            if (sListener != null) {
                sListener.onRecordStart();
            }
        } catch (Exception e) {
            // Frees whatever start() had already built before the state goes back to idle.
            release();
            fail(RecordStateRequest.RECORDSCREEN_EVENT_START, "Recording could not start: " + e.getMessage());
        }
    }

    public static void doPauseRecord() {
        // Below Android 7 MediaRecorder cannot pause, so the call does nothing and recording
        // continues.
        if (sState == STATE_RECORDING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sRecorder.pause();
            sPauseTime = System.currentTimeMillis();
            sState = STATE_PAUSED;
            report(RecordStateRequest.RECORDSCREEN_EVENT_PAUSE, RecordStateRequest.RECORDSCREEN_STATE_SUCCESS,
                    recordedMillis(), 0);
        }
    }

    public static void doResumeRecord() {
        if (sState == STATE_PAUSED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sRecorder.resume();
            // the start moves on by the pause, so the time reported leaves the pause out
            sStartTime += System.currentTimeMillis() - sPauseTime;
            sState = STATE_RECORDING;
            // A resume is reported as a start event carrying the time recorded so far.
            report(RecordStateRequest.RECORDSCREEN_EVENT_START, RecordStateRequest.RECORDSCREEN_STATE_SUCCESS,
                    recordedMillis(), 0);
        }
    }

    /**
     * Ends the recording; the listener gets the video path.
     */
    public static void doStopRecord() {
        if (sState != STATE_RECORDING && sState != STATE_PAUSED) {
            // Stopping while the consent screen is open only drops back to idle, so the later
            // consent result is ignored.
            if (sState == STATE_WAITING) {
                sState = STATE_IDLE;
            }
            return;
        }
        File output = sOutput;
        // Read before the state goes idle, because recordedMillis uses sPauseTime only while the
        // state is paused.
        long total = recordedMillis();
        boolean stopped;
        try {
            sRecorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded; the file is then unusable.
            stopped = false;
        }
        // Released whether or not stop() succeeded; sOutput is left set but is not read again
        // until the next start.
        release();
        sState = STATE_IDLE;
        if (stopped) {
            report(RecordStateRequest.RECORDSCREEN_EVENT_STOP, RecordStateRequest.RECORDSCREEN_STATE_SUCCESS, total, output.length());
            if (sListener != null) {
                sListener.onRecordStop(output.getAbsolutePath());
            }
        } else {
            output.delete();
            fail(RecordStateRequest.RECORDSCREEN_EVENT_STOP, "Recording was too short");
        }
    }

    /**
     * The game going to the background pauses the recording, coming back resumes it.
     */
    public static void onPause() {
        if (sState == STATE_RECORDING) {
            doPauseRecord();
            // Stays false when the pause had no effect (below Android 7), so onResume does
            // nothing.
            sPausedByLifecycle = sState == STATE_PAUSED;
        }
    }

    public static void onResume() {
        if (sPausedByLifecycle) {
            sPausedByLifecycle = false;
            doResumeRecord();
        }
    }

    public static void onDestroy() {
        // The listener still gets onRecordStop or onRecordError before it is cleared.
        doStopRecord();
        sListener = null;
    }

    /**
     * Any exception here goes to onActivityResult, which releases the partial setup.
     */
    private static void start(Activity activity, int resultCode, Intent data) throws Exception {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        sProjection = manager.getMediaProjection(resultCode, data);
        // Android 14 refuses a virtual display without this callback; the system ending the
        // capture (for example from the status bar) ends the recording like doStopRecord.
        sProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Only a recording that is running or paused is ended; in the other states the
                // callback does nothing.
                if (sState == STATE_RECORDING || sState == STATE_PAUSED) {
                    doStopRecord();
                }
            }
        }, new Handler(Looper.getMainLooper()));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // For a 2400x1080 screen the scale is 1280/2400, giving 1280x576; a 1280x720 screen keeps
        // scale 1.
        float scale = Math.min(1f, (float) MAX_VIDEO_SIDE / Math.max(dm.widthPixels, dm.heightPixels));
        // Encoders want even sizes.
        int width = ((int) (dm.widthPixels * scale)) & ~1;
        // Clearing the low bit rounds an odd size down, 591 to 590.
        int height = ((int) (dm.heightPixels * scale)) & ~1;

        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // The app's own movies folder needs no storage permission; when external storage is
        // unavailable it is null and the cache folder is used.
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The timestamp gives each recording a new file name.
        sOutput = new File(dir, "vsdk_record_" + System.currentTimeMillis() + ".mp4");

        sRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder, size and output, then
        // prepare; getSurface works only after prepare.
        sRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        sRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        sRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        sRecorder.setVideoSize(width, height);
        sRecorder.setVideoFrameRate(30);
        sRecorder.setVideoEncodingBitRate(4 * 1024 * 1024);
        sRecorder.setOutputFile(sOutput.getAbsolutePath());
        sRecorder.prepare();
        // The virtual display draws the screen straight into the recorder's input surface at the
        // video size.
        sDisplay = sProjection.createVirtualDisplay("vsdk_record", width, height, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, sRecorder.getSurface(), null, null);
        sRecorder.start();
    }

    /** The time recorded so far, pauses left out. */
    private static long recordedMillis() {
        // Start at 1000, pause at 5000, resume at 8000 moves the start to 4000, so at 10000 the
        // recorded time is 6000.
        return (sState == STATE_PAUSED ? sPauseTime : System.currentTimeMillis()) - sStartTime;
    }

    private static void release() {
        // The display goes first because it draws into the recorder's surface; the projection goes
        // last.
        if (sDisplay != null) {
            sDisplay.release();
            sDisplay = null;
        }
        if (sRecorder != null) {
            sRecorder.release();
            sRecorder = null;
        }
        if (sProjection != null) {
            MediaProjection projection = sProjection;
            // The field is cleared before stop(), so nothing reached from the stop callback finds
            // this projection to stop again.
            sProjection = null;
            projection.stop();
        }
    }

    private static void fail(String event, String msg) {
        // Releases nothing itself; callers that built resources call release() first.
        sState = STATE_IDLE;
        BlackLog.showLogE(TAG, msg);
        report(event, RecordStateRequest.RECORDSCREEN_STATE_FAIL, 0, 0);
        if (sListener != null) {
            sListener.onRecordError(new ErrorInfo(ERR_STATE_RECORD, msg));
        }
    }

    /** The event (RECORDSCREEN_EVENT_*), its state (RECORDSCREEN_STATE_*), the time recorded and the file size. */
    private static void report(String event, int state, long duration, long fileSize) {
        // With no context yet set, the report is dropped.
        if (sContext != null) {
            LogReportControl.reportRecordScreen(sContext, event, state, duration, fileSize);
        }
    }
}
