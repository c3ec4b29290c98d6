// Stand-in for the Crasheye crash-report SDK: sends nothing anywhere.
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {
    public static void init(Context context, String appKey) {
    }
}
