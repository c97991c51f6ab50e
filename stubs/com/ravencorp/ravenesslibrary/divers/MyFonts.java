// Stand-in of the maker's library (ravenesslibrary, not served by any registry): the app's fonts (system ones here).
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyFonts {
    public MyFonts(Context context) {
    }

    public Typeface getDefautRegular() {
        return Typeface.DEFAULT;
    }

    public Typeface getDefautBold() {
        return Typeface.DEFAULT_BOLD;
    }

    public void setBoldToAll(View v) {
        setFontForAll(v, getDefautBold());
    }

    public void setRegularToAll(View v) {
        setFontForAll(v, getDefautRegular());
    }

    public static void setFontForAll(View v, Typeface tf) {
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(tf);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) setFontForAll(g.getChildAt(i), tf);
        }
    }
}
