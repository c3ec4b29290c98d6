/*
 * Static helpers that read and write int and String values in the private "easySender" preferences
 * file, which every caller in the process shares. Each put uses commit, which writes to disk
 * before it returns.
 */
package ej.easyjoy.screenlock.clock;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareData {

    // 存入int
    public static void put(Context context, String key, int value) {
        SharedPreferences local = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = local.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // 取出int
    public static int getInt(Context context, String key) {
        SharedPreferences local = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a switch that was never set counts as off.
        return local.getInt(key, 0);
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences local = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = local.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 取出String
    public static String getString(Context context, String key) {
        SharedPreferences local = context.getSharedPreferences("easySender", Context.MODE_PRIVATE);
        return local.getString(key, "");
    }
}
