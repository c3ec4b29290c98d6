/*
 * Static wrapper over the private SharedPreferences file "data" that stores ints, strings and
 * string lists, and commits each write synchronously. init must be given a Context before any
 * other call, because every method reads preferences through mContext; ClockApplication does this
 * in onCreate. A list is saved as a single string in which each element is followed by '#'.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataShare {
    static Context mContext;
    public static void init(Context ctx){
        mContext = ctx;
    }
    /**
     * A null or empty list is stored as the empty string, which getSharedPreference reads back as
     * an empty list. For example, ["7","9"] is stored as "7#9#".
     */
    public static void setSharedPreference(String key,List<String> list){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        String strJson = "";
        if (list == null || list.size() <= 0) {
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString(key,strJson);
            editor.commit();
        }else{
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                strJson += iterator.next();
                strJson += "#";
            }
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString(key,strJson);
            editor.commit();
        }



    }
    public static List<String> getSharedPreference(String key){
        List<String> list=new ArrayList<>();
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        String tag=sharedPreferences.getString(key,"");
        // Splitting on '#' and dropping empty pieces rebuilds the list. Elements that contain '#'
        // come back split, and empty elements are lost. "7#9#" gives ["7","9"], and a missing key
        // gives "" and an empty list.
        String[] sourceStrArray = tag.split("#");
        for (int i=0;i<sourceStrArray.length;i++) {
            if (!TextUtils.isEmpty(sourceStrArray[i])) {
                list.add(sourceStrArray[i]);
            }
        }
        return list;
    }
    public static void putValue(String key,int v){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt(key,v);
        editor.commit();

    }
    /**
     * A missing key reads as 0. Use the two-argument overload when 0 is a meaningful stored value.
     */
    public static int getValue(String key){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,0);
    }
    public static int getValue(String key,int defaultV){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,defaultV);
    }
    public static void putValue(String key,String v){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(key,v);
        editor.commit();

    }
    public static String getStringValue(String key){
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,"");
    }
}
