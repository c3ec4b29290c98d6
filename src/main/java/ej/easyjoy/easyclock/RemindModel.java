/*
 * Plain bean with private fields and matching getters and setters; it holds no logic and checks
 * none of its values.
 */
package ej.easyjoy.easyclock;

/**
 * The hourly voice remind kept by RemindDatabase; time holds comma-separated "yyyy-MM-dd HH:mm:ss" entries.
 */
public class RemindModel {
    private String id;
    private String name;
    private String time;
    /**
     * Kept as a raw int; this class gives it no range or meaning.
     */
    private int voiceType;
    private String remindContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }
}
