// Replacement for the Baidu TTS SDK's synthesizer that hands the text on to the platform's android.speech.tts.TextToSpeech.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    private static final SpeechSynthesizer instance = new SpeechSynthesizer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> pending = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ready;
    private float volume = 1f;
    private SpeechSynthesizerListener listener;
    private int nextId;
    // Utterances with an id below this were stopped; their callbacks are dropped.
    private int stoppedBelow;

    public static SpeechSynthesizer getInstance() {
        return instance;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void auth(TtsMode mode) {
    }

    /**
     * Empty in this stub, unlike the Baidu SDK, where initTts starts the engine. Here the platform
     * engine is created in setContext, and text waits in pending until that engine reports ready.
     */
    public void initTts(TtsMode mode) {
    }

    /** Only PARAM_VOLUME (0-15) has an effect; speaker and mix mode are the platform engine's. */
    public void setParam(String key, String value) {
        if (PARAM_VOLUME.equals(key)) {
            volume = Integer.parseInt(value) / 15f;
        }
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener l) {
        listener = l;
    }

    public void setContext(Context context) {
        tts = new TextToSpeech(context, status -> {
            if (status != TextToSpeech.SUCCESS) return;
            tts.setLanguage(Locale.CHINA);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String id) {
                    report(id, 0);
                }

                @Override
                public void onDone(String id) {
                    report(id, 1);
                }

                @Override
                public void onError(String id) {
                    report(id, 2);
                }
            });
            ready = true;
            for (String text : pending) speak(text);
            pending.clear();
        });
    }

    /**
     * Only speech start, finish and error reach the listener in this stub. The Baidu SDK also
     * calls the onSynthesize and onSpeechProgressChanged callbacks.
     */
    private void report(String id, int what) {
        handler.post(() -> {
            if (listener == null || Integer.parseInt(id) < stoppedBelow) return;
            if (what == 0) listener.onSpeechStart(id);
            else if (what == 1) listener.onSpeechFinish(id);
            else listener.onError(id, new SpeechError("语音播放出错"));
        });
    }

    /** Queued after what is already being spoken; kept until the engine is ready. */
    public void speak(String text) {
        if (!ready) {
            pending.add(text);
            return;
        }
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        tts.speak(text, TextToSpeech.QUEUE_ADD, params, String.valueOf(nextId++));
    }

    public void stop() {
        pending.clear();
        stoppedBelow = nextId;
        if (tts != null) tts.stop();
    }
}
