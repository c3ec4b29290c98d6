/*
 * Serializable bean for one alarm: public fields for its settings and schedule, plus the names of
 * the matching database columns. The constructor gives each new instance a fresh numeric id
 * string. Every other field keeps its Java default until the caller fills it.
 */
package ej.easyjoy.model;

import java.io.Serializable;

/**
 * One alarm clock, stored by Database and passed between screens as an extra.
 */
public class ClockModel implements Serializable {
    /**
     * One column name per field, from id down to isProcess.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_ISREPEAT = "is_repeat";
    public static final String COLUMN_REPEATMODE = "repeat_mode";
    public static final String COLUMN_ISOPEN = "is_open";
    public static final String COLUMN_ISVOICEOPEN = "is_voice_open";
    public static final String COLUMN_VOICETYPE = "voice_type";
    public static final String COLUMN_RINGTYPE = "ring_type";
    public static final String COLUMN_RINGPATH = "ring_path";
    public static final String COLUMN_NEXTTIME = "next_time";
    public static final String COLUMN_PUTOFFTIME = "put_off_time";
    public static final String COLUMN_ISGAMEOPEN = "is_game_open";
    public static final String COLUMN_ISFADINGTIXIGN = "is_fading_tixing";
    public static final String COLUMN_REMINDTEXT = "remind_text";
    public static final String COLUMN_ISTANSHUI = "is_tanshui";
    public static final String COLUMN_NEXTTANSHUI = "next_tanshui";
    public static final String COLUMN_ISPROCESS = "is_process";

    // 秒级时间作起点, 每个新闹钟至少加一, 保证 id 能转成 int 且互不相同
    private static int sLastId;

    public String id;
    public String name;
    public String time;
    public boolean isRepeat;
    public int repeatMode;
    public boolean isOpen;
    public boolean isVoiceOpen;
    public int voiceType;
    /**
     * Bit set; AlarmTools.RING_TYPE_RING and RING_TYPE_VIRB are tested separately.
     */
    public int ringType;
    public String ringPath;
    /**
     * Written by AlarmActivity as "yyyy-MM-dd HH:mm", the same form as nextTanShuiTime.
     */
    public String nextTime;
    /**
     * AlarmActivity adds this to the current time as milliseconds to get the snooze time.
     */
    public int putOffTime;
    public boolean isGameOpen;
    public boolean isFadingTixing;
    public String remindText;
    /**
     * True while a snooze is pending; the snooze button sets it and the close button clears it.
     */
    public boolean isTanShui;
    public String nextTanShuiTime;
    public boolean isProcess;

    public ClockModel() {
        synchronized (ClockModel.class) {
            // Example: if sLastId is 500 and the clock reads 500 s, the id is 501; if the clock
            // reads 900 s, it is 900. The lock keeps concurrent constructors from taking the same
            // value.
            sLastId = Math.max(sLastId + 1, (int) (System.currentTimeMillis() / 1000));
            id = String.valueOf(sLastId);
        }
    }
}
