// Stand-in for the BubbleSeekBar library (not served): only what the app calls.
// A horizontal slider with float progress between min and max, split into sections whose marks
// carry texts (numbers by default, or the app's CustomSectionTextArray). Progress set from code or
// by touch calls the OnProgressChangedListener; a touch that ends snaps to the nearest mark.
// From a layout it reads android:min, android:max, android:progress and an attribute named
// sectionCount (any namespace).
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * Draws only the track, marks, mark texts and thumb, with no bubble, unlike the library, whose
 * bubble shows the value above the thumb while it is dragged; its ConfigBuilder sets sectionCount
 * alone, where the library's sets many more options.
 */
public class BubbleSeekBar extends View {

    /** Told of progress changes; fromUser is true for touch. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** Gets the default mark texts (mark index to text) and returns the texts to show. */
    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    /** Changes the settings; build() applies them to the bar. */
    public class ConfigBuilder {
        private int sectionCount = BubbleSeekBar.this.sectionCount;

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.sectionCount = Math.max(0, sectionCount);
            updateSectionTexts();
            invalidate();
        }
    }

    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private int sectionCount = 0;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private CustomSectionTextArray customSectionTextArray;
    private OnProgressChangedListener onProgressChangedListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        activePaint.setColor(Color.rgb(0, 121, 107));
        activePaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        progress = clamp(progress);
        updateSectionTexts();
        setClickable(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the platform attributes android:min, android:max and android:progress, where the
        // library reads its own bsb_min, bsb_max and bsb_progress.
        int[] ids = {android.R.attr.min, android.R.attr.max, android.R.attr.progress};
        Arrays.sort(ids);
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        try {
            min = a.getFloat(Arrays.binarySearch(ids, android.R.attr.min), min);
            max = a.getFloat(Arrays.binarySearch(ids, android.R.attr.max), max);
            progress = a.getFloat(Arrays.binarySearch(ids, android.R.attr.progress), min);
        } finally {
            a.recycle();
        }
        if (max <= min) {
            max = min + 100f;
        }
        // Matches sectionCount by bare name in any namespace, where the library reads
        // bsb_section_count.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("sectionCount".equals(attrs.getAttributeName(i))) {
                sectionCount = Math.max(0, attrs.getAttributeIntValue(i, 0));
            }
        }
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return onProgressChangedListener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        this.customSectionTextArray = customSectionTextArray;
        updateSectionTexts();
        invalidate();
    }

    /** Progress rounded to the nearest whole number. */
    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    /** Moves the thumb (kept within min and max) and tells the listener when the value changes. */
    public void setProgress(float progress) {
        if (changeProgress(progress, false) && onProgressChangedListener != null) {
            onProgressChangedListener.getProgressOnFinally(this, getProgress(), this.progress, false);
        }
    }

    private boolean changeProgress(float value, boolean fromUser) {
        float clamped = clamp(value);
        if (clamped == progress) {
            return false;
        }
        progress = clamped;
        invalidate();
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(this, getProgress(), progress, fromUser);
        }
        return true;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private void updateSectionTexts() {
        SparseArray<String> texts = new SparseArray<>();
        for (int i = 0; i <= sectionCount; i++) {
            texts.put(i, formatValue(markValue(i)));
        }
        if (customSectionTextArray != null) {
            SparseArray<String> custom = customSectionTextArray.onCustomize(sectionCount, texts);
            if (custom != null) {
                texts = custom;
            }
        }
        sectionTexts = texts;
    }

    private float markValue(int index) {
        return sectionCount == 0 ? min : min + index * (max - min) / sectionCount;
    }

    private static String formatValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private float thumbRadius() {
        return 9 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(float value) {
        return trackLeft() + (value - min) / (max - min) * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return progress;
        }
        return clamp(min + (x - trackLeft()) / width * (max - min));
    }

    private float nearestMark(float value) {
        if (sectionCount == 0) {
            return value;
        }
        float step = (max - min) / sectionCount;
        return clamp(min + Math.round((value - min) / step) * step);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius() + textPaint.getTextSize() + 12 * density)
                + getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight() + (int) (200 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + thumbRadius() + 2 * density;
        float thumbX = xOf(progress);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(trackLeft(), cy, thumbX, cy, activePaint);
        float textY = cy + thumbRadius() + textPaint.getTextSize() + 4 * density;
        for (int i = 0; i <= sectionCount; i++) {
            float x = xOf(markValue(i));
            float value = markValue(i);
            canvas.drawCircle(x, cy, 4 * density, value <= progress ? activePaint : trackPaint);
            String text = sectionTexts.get(i);
            if (text != null) {
                canvas.drawText(text, x, textY, textPaint);
            }
        }
        canvas.drawCircle(thumbX, cy, thumbRadius(), activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                changeProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                changeProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                changeProgress(nearestMark(valueAt(event.getX())), true);
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.getProgressOnActionUp(this, getProgress(), progress);
                    onProgressChangedListener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                changeProgress(nearestMark(progress), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
