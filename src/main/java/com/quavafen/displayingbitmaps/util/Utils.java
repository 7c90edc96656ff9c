package com.quavafen.displayingbitmaps.util;

import android.os.Build;

/**
 * Class containing some static utility methods.
 */
public class Utils {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
