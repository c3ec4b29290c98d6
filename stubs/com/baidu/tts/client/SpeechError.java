// Stand-in for the Baidu TTS SDK's error, as passed to SpeechSynthesizerListener.onError.
package com.baidu.tts.client;

public class SpeechError {
    public String description;

    SpeechError(String description) {
        this.description = description;
    }
}
