/*
 * An EditText that treats every text size as raw pixels and reads maxLines and inputType from XML
 * when constructed. setTextSizeRes scales a dimension resource by a density ratio from Config,
 * then passes the result on as pixels.
 */
package com.obmevia.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.obmevia.library.model.Config;

public class SuperEditText extends EditText {

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SuperEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SuperEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    public void setTextSize(float size) {
        // Forcing pixels replaces the default sp unit, so setTextSize(float) callers get no font
        // scaling.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextSizeRes(int dimenRes) {
        setTextSize(getResources().getDimensionPixelSize(dimenRes) * Config.getDensity().getDifferenceRatio());
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Without attributes the field is a single line of plain text.
        int lines = 1;
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (attrs != null) {
            // Indices 0 and 1 in the reads below follow this array's order.
            TypedArray styles = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.maxLines, android.R.attr.inputType
            });
            try {
                // maxLines defaults to 1 even when the layout omits it.
                lines = styles.getInt(0, 1);
                // A missing inputType gives text with sentence capitals and autocomplete, unlike
                // the plain text used when there are no attributes.
                inputType = styles.getInt(1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            styles.recycle();
        }
        setMaxLines(lines);
        setInputType(inputType);
    }

}
