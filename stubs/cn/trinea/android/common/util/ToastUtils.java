/*
 * Stand-in for cn.trinea's ToastUtils (not served): a short Toast of a string resource.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
