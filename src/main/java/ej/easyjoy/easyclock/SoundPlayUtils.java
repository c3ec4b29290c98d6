/*
 * Holds one process-wide SoundPool, with up to 4 streams on the system stream, and loads a single
 * number-picker sound into it. init must run before play. Later init calls return the same
 * instance, and they neither store the new context nor load again.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.sgses.wanghong.R;

public class SoundPlayUtils {

    public static SoundPlayUtils soundPlayUtils;
    static Context mContext;
    public static SoundPool mSoundPlayer = new SoundPool(4, AudioManager.STREAM_SYSTEM, 100);

    public static SoundPlayUtils init(Context context) {
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
            SoundPlayUtils.mContext = context;
            SoundPlayUtils.mSoundPlayer.load(SoundPlayUtils.mContext, R.raw.numberpicker_value_change, 1);
            SoundPlayUtils.mSoundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    System.out.println("setOnLoadCompleteListener = " + sampleId + "  " + status);
                }
            });
        }
        return SoundPlayUtils.soundPlayUtils;
    }


    public static void play(int id){
        // id is the sample ID the pool's load returned; plays it once at full volume on both
        // channels, priority 1, no loop, normal rate.
        SoundPlayUtils.mSoundPlayer.play(id, 1, 1, 1, 0, 1);
    }

}
