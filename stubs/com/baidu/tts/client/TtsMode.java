// Stand-in for the Baidu TTS SDK's engine mode; the replacement always uses the platform TextToSpeech.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
