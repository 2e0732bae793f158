/* Stand-in for the navigation SDK's built-in voice: a navi listener that speaks guidance texts and
 * custom texts (SoundInfo type -200, from playTts) with Android's TextToSpeech while speaking is on. */
package com.amap.api.col.base;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.TTSPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TtsManager implements AMapNaviListener {
    /** SoundInfo type of a custom text (NaviController.playTts). */
    private static final int TYPE_CUSTOM = -200;

    private static TtsManager instance;

    private final Context context;
    private final List<TTSPlayListener> playListeners = new CopyOnWriteArrayList<TTSPlayListener>();
    private TextToSpeech tts;
    private boolean speakOn = true;
    private boolean autoPlay = true;
    private boolean gpsGuideEnabled = true;
    private boolean broadcasting = false;
    private int volume = 100;
    private int naviType = 0;

    private TtsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TtsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsManager(context);
        }
        return instance;
    }

    public void init() {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, null);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                broadcasting = true;
                for (TTSPlayListener listener : playListeners) {
                    listener.onPlayStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                broadcasting = false;
                for (TTSPlayListener listener : playListeners) {
                    listener.onPlayEnd(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                onDone(utteranceId);
            }
        });
    }

    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        broadcasting = false;
        playListeners.clear();
        synchronized (TtsManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void startSpeak() {
        speakOn = true;
    }

    /**
     * Turns speaking off and cuts off what is being spoken.
     */
    public void stopSpeak() {
        speakOn = false;
        if (tts != null) {
            tts.stop();
        }
        broadcasting = false;
    }

    public void addTtsPlayListener(TTSPlayListener listener) {
        if (listener != null && !playListeners.contains(listener)) {
            playListeners.add(listener);
        }
    }

    public void removeTtsPlayListener(TTSPlayListener listener) {
        playListeners.remove(listener);
    }

    /**
     * Off: guidance is not spoken during GPS navigation (type 1).
     */
    public void setGpsGuideEnabled(boolean enabled) {
        gpsGuideEnabled = enabled;
    }

    /**
     * 0 to 100, applied to the following texts.
     */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public int getVolume() {
        return volume;
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    /**
     * Off: guidance texts are left to the app; custom texts are still spoken.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Speaks the text while speaking is on. The text is its own utterance id.
     */
    private void speak(String text) {
        if (!speakOn || tts == null || text == null || text.isEmpty()) {
            return;
        }
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume / 100f);
        tts.speak(text, TextToSpeech.QUEUE_ADD, params, text);
    }

    private void speakGuidance(String text) {
        if (autoPlay && (naviType != 1 || gpsGuideEnabled)) {
            speak(text);
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        if (type == TYPE_CUSTOM) {
            speak(text);
        } else {
            speakGuidance(text);
        }
    }

    @Override
    public void onGetNavigationText(String text) {
        speakGuidance(text);
    }

    @Override
    public void onStartNavi(int type) {
        naviType = type;
    }
}
