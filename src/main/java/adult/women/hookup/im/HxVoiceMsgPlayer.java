/*
 * Plays the local audio file of one voice message at a time through a single shared MediaPlayer,
 * routing sound to the loudspeaker or the earpiece according to the chat speaker setting. While a
 * message plays, the player is registered on EventBus, so a recall of that message stops playback.
 * stop returns the player to idle, restores normal audio mode and calls the caller's completion
 * listener; release clears that listener and unregisters.
 */
package adult.women.hookup.im;

import adult.women.hookup.R;
import adult.women.hookup.event.MsgRecalledEvent;
import adult.women.hookup.util.ErrorToastUtil;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseIM;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HxVoiceMsgPlayer {
    private static HxVoiceMsgPlayer instance;
    private final Context baseContext;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String playingId;

    public static HxVoiceMsgPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (HxVoiceMsgPlayer.class) {
                if (instance == null) {
                    instance = new HxVoiceMsgPlayer(context);
                }
            }
        }
        return instance;
    }

    private HxVoiceMsgPlayer(Context context) {
        // Only the application context is kept, since the singleton outlives whichever screen
        // first asks for it.
        this.baseContext = context.getApplicationContext();
        audioManager = (AudioManager) baseContext.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    private static final String TAG = "HxVoiceMsgPlayer";

    public void play(EMMessage message, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }

        // Stopping first also fires the previous caller's listener, so its view can reset before
        // the new message takes over.
        if (mediaPlayer.isPlaying()) {
            stop();
        }

        playingId = message.getMsgId();
        this.onCompletionListener = onCompletionListener;

        try {
            // Audio routing is set before the data source, because the stream type must be chosen
            // before prepare.
            setSpeaker();
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
            mediaPlayer.setDataSource(baseContext, voiceMessageBody.getLocalUri());
            mediaPlayer.prepare();
            // Natural completion goes through stop, so the caller's listener fires; the id and
            // listener are cleared afterwards.
            mediaPlayer.setOnCompletionListener(player -> {
                stop();
                playingId = null;
                this.onCompletionListener = null;
            });
            mediaPlayer.start();
            EventBus.getDefault().register(this);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load leaves the player reset to idle and the audio mode normal, so the next
            // play can set a new source.
            mediaPlayer.reset();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            playingId = null;
            this.onCompletionListener = null;
            EventBus.getDefault().unregister(this);
        }
    }

    public void stop() {
        mediaPlayer.stop();
        // Calling reset after stop brings the player back to idle, which setDataSource in the next
        // play requires.
        mediaPlayer.reset();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mediaPlayer);
        }

        EventBus.getDefault().unregister(this);
    }

    public void release() {
        onCompletionListener = null;
        EventBus.getDefault().unregister(this);
    }

    private void setSpeaker() {
        if (EaseIM.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            audioManager.setSpeakerphoneOn(false);
            // With the speaker off, in-call mode and the voice-call stream send sound to the
            // earpiece.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        // Runs on the main thread; only a recall of the message now playing stops playback, and a
        // toast tells the user why.
        if (event.getMsgId().equals(playingId)) {
            ErrorToastUtil.showErrorMsg(baseContext.getString(R.string.msg_has_been_recalled));
            stop();
            release();
        }
    }
}
