/*
 * Holds one static helper, showMessage, which takes an Android Context and message text.
 */
package util;

import android.content.Context;

/**
 * Convenience
 */
public class ContextHelper {

    public static void showMessage(Context context, String message) {
    }
}
