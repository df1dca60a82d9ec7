/*
 * An ImageView that shows progress by clipping a drawable horizontally from the left. setProgress
 * turns progress/max into the 0–10000 level that ClipDrawable uses. The drawable comes from the
 * progressImage attribute or from setProgressDrawable, and initProgress wraps it so it starts
 * empty.
 */
package com.obmevia.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.obmevia.library.R;

public class HorizontalProgressBar extends ImageView {
    // 100, as for a bar from XML without the max attribute, until setMax.
    private int max = 100;
    /**
     * Stored as given, without clamping to 0..max.
     */
    private int progress;
    protected int progressId;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        double level = progress;
        level = level / max;
        // For progress 25 and max 100, the level is 2500, so the left quarter is drawn.
        setImageLevel((int) (10000 * level));

    }

    /**
     * Replaces the drawable at level 0, so the bar looks empty until the next setProgress even
     * though progress keeps its value.
     */
    public void setProgressDrawable(int res) {
        progressId = res;
        initProgress();

    }

    protected void initProgress() {
        if (progressId != 0) {
            ClipDrawable drawable = new ClipDrawable(getResources().getDrawable(progressId), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            drawable.setLevel(0);
            setImageDrawable(drawable);
        }
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {
            // FIT_XY stretches the drawable to the view, so the clipped fraction matches the
            // view's width. Attribute reading is skipped in edit mode.
            setScaleType(ScaleType.FIT_XY);
            if (attrs != null) {
                TypedArray styles = getContext().obtainStyledAttributes(
                        attrs, R.styleable.HorizontalProgressBar);
                progressId = styles.getResourceId(R.styleable.HorizontalProgressBar_progressImage, 0);
                // An XML max replaces the field default before the first setProgress.
                max = styles.getInteger(R.styleable.HorizontalProgressBar_max, 100);
                styles.recycle();
            }
            initProgress();
        }
    }
}
