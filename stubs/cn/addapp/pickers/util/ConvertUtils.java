// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.util;

import android.content.Context;

/** Stand-in for the unserved cn.addapp pickers library: unit conversion. */
public class ConvertUtils {

    /** Converts dp to whole pixels of the context's screen density. */
    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
