// Stand-in for the Baidu TTS SDK's log switch; the replacement synthesizer writes no SDK logs.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    /**
     * The body is empty in this stub, while the SDK's own switch turns its log output on or off.
     */
    public static void printable(boolean printable) {
    }
}
