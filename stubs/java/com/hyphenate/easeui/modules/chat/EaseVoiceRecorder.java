// Stand-in for EaseIMKit's voice recorder (com.hyphenate.easeui.modules.chat): records a clip from the microphone while
// "hold to talk" is pressed; releasing sends it, releasing after sliding up drops it.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class EaseVoiceRecorder {

    interface Sender {
        void sendVoice(Uri file, int seconds);
    }

    private final Context context;
    private final EaseChatPrimaryMenu primaryMenu;
    private final Sender sender;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    EaseVoiceRecorder(Context context, EaseChatPrimaryMenu primaryMenu, Sender sender) {
        this.context = context;
        this.primaryMenu = primaryMenu;
        this.sender = sender;
    }

    boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                primaryMenu.setPressToSpeakText(event.getY() < 0 ? "Release to cancel" : "Release to send");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                finish(event.getY() >= 0);
                return true;
            default:
                v.setPressed(false);
                finish(false);
                return true;
        }
    }

    private void start() {
        stopRecorder();
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        file = new File(dir, System.currentTimeMillis() + ".amr");
        MediaRecorder newRecorder = new MediaRecorder();
        try {
            newRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            newRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            newRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            newRecorder.setOutputFile(file.getAbsolutePath());
            newRecorder.prepare();
            newRecorder.start();
        } catch (IOException | RuntimeException e) {
            newRecorder.release();
            file = null;
            Toast.makeText(context, "Cannot record", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder = newRecorder;
        startTime = SystemClock.elapsedRealtime();
        primaryMenu.setPressToSpeakText("Release to send");
    }

    private void finish(boolean send) {
        primaryMenu.setPressToSpeakText("Hold to talk");
        if (recorder == null) {
            return;
        }
        boolean recorded = stopRecorder();
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (!send || !recorded) {
            file.delete();
            return;
        }
        if (seconds < 1) {
            file.delete();
            Toast.makeText(context, "The recording time is too short", Toast.LENGTH_SHORT).show();
            return;
        }
        sender.sendVoice(Uri.fromFile(file), seconds);
    }

    /** Stops the recording; false if it failed. */
    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }
}
