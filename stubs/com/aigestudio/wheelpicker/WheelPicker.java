// Stand-in for the WheelPicker library (cn.aigestudio, not served by any registry): a NumberPicker
// with the calls the alarm and timer pages make. Its items come from setData or android:entries.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class WheelPicker extends NumberPicker {

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null)
            setData(Arrays.asList(entries));
    }

    public void setData(List data) {
        String[] values = new String[data.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = String.valueOf(data.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    /**
     * Only NumberPicker's TextView children get the typeface here, so items it draws itself keep
     * their font, unlike WheelPicker, which draws its items with it.
     */
    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof TextView)
                ((TextView) getChildAt(i)).setTypeface(typeface);
    }
}
