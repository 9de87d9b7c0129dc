package com.zenritix.ttomp3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that mark a slice from 0 to the max value, in ms, and a marker for the play
 * position. Every change of a thumb, from code or by touch, is reported to the listener.
 */
public class VideoSliceSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private SeekBarChangeListener seekBarChangeListener;
    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    private int selectedThumb;
    private boolean sliceBlocked;
    private boolean showVideoProgress;
    private int videoProgress;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    // A value that leaves the range or reaches the right thumb is ignored.
    public void setLeftProgress(int progress) {
        if (progress >= 0 && progress < rightProgress) {
            leftProgress = progress;
            notifyChange();
        }
    }

    public int getRightProgress() {
        return rightProgress;
    }

    // A value that leaves the range or reaches the left thumb is ignored.
    public void setRightProgress(int progress) {
        if (progress > leftProgress && progress <= maxValue) {
            rightProgress = progress;
            notifyChange();
        }
    }

    /**
     * 1 while the left thumb is dragged, 2 for the right one, 0 otherwise.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    // Shows the play position and keeps the thumbs still until setSliceBlocked(false).
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        showVideoProgress = true;
        sliceBlocked = true;
        invalidate();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void removeVideoStatusThumb() {
        showVideoProgress = false;
        invalidate();
    }

    private void notifyChange() {
        if (seekBarChangeListener != null) {
            seekBarChangeListener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float toX(int value) {
        float width = getWidth() - 2 * thumbRadius;
        return thumbRadius + (maxValue == 0 ? 0 : width * value / maxValue);
    }

    private int toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        int value = Math.round((x - thumbRadius) * maxValue / width);
        return Math.max(0, Math.min(maxValue, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken when the press is within two radii of it.
                float left = Math.abs(event.getX() - toX(leftProgress));
                float right = Math.abs(event.getX() - toX(rightProgress));
                if (Math.min(left, right) <= 2 * thumbRadius) {
                    selectedThumb = left < right ? 1 : 2;
                }
                return selectedThumb != 0;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    setLeftProgress(toValue(event.getX()));
                } else if (selectedThumb == 2) {
                    setRightProgress(toValue(event.getX()));
                }
                return true;
            default:
                selectedThumb = 0;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        paint.setColor(0xFF2E7D32);
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        paint.setColor(0xFFC62828);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (showVideoProgress) {
            paint.setColor(Color.BLACK);
            canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
        }
    }
}
