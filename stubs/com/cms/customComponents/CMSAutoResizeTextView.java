/*
 * Stand-in for CMSAutoResizeTextView of the maker's ad-mediation SDK (com.cms): a plain TextView
 * that layouts can hold; it does not resize its text.
 */
package com.cms.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CMSAutoResizeTextView extends TextView {

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
