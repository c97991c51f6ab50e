/*
 * onMeasure measures every child, then runs placer without placing to get the total height and the
 * widest row for setMeasuredDimension. onLayout runs placer again with the final width and places
 * the children. Both passes must see the same width to give the same rows.
 */
package com.jalretor.radiolib.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    int largeurMax = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED width means no limit, so all children share one row.
        int largeur = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int hauteur = placer(largeur, false);
        setMeasuredDimension(resolveSize(largeurMax + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(hauteur + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placer(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Returns the height of all rows; largeurMax gets the widest row.
     */
    private int placer(int largeur, boolean layout) {
        int x = 0, y = 0, hauteurLigne = 0;
        largeurMax = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and never start a row.
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > 0 keeps a child wider than the row on its own line instead of adding an empty
            // row first; with width 100 and children 60, 50 and 30, 60 stays alone and 50 wraps
            // with 30 beside it, making 80.
            if (x > 0 && x + w > largeur) {
                x = 0;
                y += hauteurLigne;
                hauteurLigne = 0;
            }
            if (layout)
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w;
            largeurMax = Math.max(largeurMax, x);
            hauteurLigne = Math.max(hauteurLigne, h);
        }
        // Only wraps add to y, so the last row's height is added here.
        return y + hauteurLigne;
    }
}
