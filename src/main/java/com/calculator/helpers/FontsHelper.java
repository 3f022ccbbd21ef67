/*
 * Creates the typeface from the asset on the first getInstance call and returns that same object
 * afterwards, so the context of later calls is ignored; only the Typeface is kept, never the
 * context.
 */
package com.calculator.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's main font from assets once and keeps it.
 */
public class FontsHelper {
    private static FontsHelper instance;
    private Typeface mFontMain;

    private FontsHelper(Context context) {
        mFontMain = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }

    public static FontsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FontsHelper(context);
        }
        return instance;
    }

    public Typeface getFontMain() {
        return mFontMain;
    }
}
