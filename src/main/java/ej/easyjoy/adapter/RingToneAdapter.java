package ej.easyjoy.adapter;

import android.net.Uri;

/**
 * Holder of the system ringtone entries listed by AlarmTools.getSystemRings.
 */
public class RingToneAdapter {
    /**
     * One system ringtone entry: uri is what gets played, name is what gets shown.
     */
    public static class RingTone {
        public Uri uri;
        public String name;
    }
}
