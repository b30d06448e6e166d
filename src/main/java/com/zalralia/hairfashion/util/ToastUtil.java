/*
 * Shows a toast, with an optional duration.
 */
package com.zalralia.hairfashion.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message, int... times)
    {
        // Only the first duration is used, and LENGTH_SHORT applies when none is given.
        if (times == null || times.length <= 0) {
            times = new int[1];
            times[0] = Toast.LENGTH_SHORT;
        }
        Toast.makeText(context, message, times[0]).show();
    }

}
