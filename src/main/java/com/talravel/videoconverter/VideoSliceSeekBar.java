/*
 * Maps values in 0..maxValue linearly onto the view's width between the paddings, inset by one
 * thumb radius at each end so the end thumbs are drawn whole. Touch positions go back through the
 * same mapping into values. These are clamped and then stored through the setters, so each
 * accepted drag both notifies the listener and redraws. Values set from code are not clamped, and
 * setMaxValue and setProgressMinDiff notify no one.
 */
package com.talravel.videoconverter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of the video's length with two thumbs for the slice's start and end, in ms, and a marker
 * at the playing position. A drag moves the thumb nearer to it; the thumbs stay within 0..max and
 * at least the min diff apart. While the slice is blocked, drags move nothing.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private static final int BAR_COLOR = 0xFFB0BEC5;
	private static final int SLICE_COLOR = 0xFF1E88E5;
	private static final int THUMB_COLOR = 0xFF0D47A1;
	private static final int MARKER_COLOR = 0xFFE53935;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 10 dp. The bar is two thirds of this thick and the playing marker one third of it wide.
	 */
	private final float thumbRadius;
	private SeekBarChangeListener listener;
	private int maxValue = 100;
	private int leftProgress;
	private int rightProgress = 100;
	private int progressMinDiff;
	/** The playing position, or -1 when no marker shows. */
	private int videoProgress = -1;
	private boolean sliceBlocked;
	private boolean draggingLeft;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 10 * getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	/**
	 * Used by drags and by the host alike, so the listener also hears values set from code.
	 */
	public void setLeftProgress(int progress) {
		leftProgress = progress;
		thumbsChanged();
	}

	public void setRightProgress(int progress) {
		rightProgress = progress;
		thumbsChanged();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int position) {
		videoProgress = position;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoProgress = -1;
		invalidate();
	}

	private void thumbsChanged() {
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
		invalidate();
	}

	private float barStart() {
		return getPaddingLeft() + thumbRadius;
	}

	private float barLength() {
		return getWidth() - getPaddingRight() - thumbRadius - barStart();
	}

	private float xOf(int value) {
		return barStart() + barLength() * value / maxValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked) {
			return true;
		}
		// Inverse of xOf: with barStart 10, barLength 200 and maxValue 1000, a touch at x 60 gives
		// (50 / 200) * 1000 = 250. Touches beyond either end of the bar give values outside
		// 0..maxValue, which the clamps below pull back.
		int value = (int) ((event.getX() - barStart()) / barLength() * maxValue);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Picks the thumb nearer the touch. With left 100, right 600 and value 250, 150 <
				// 350, so the left thumb drags. A tie goes to the right thumb.
				draggingLeft = value - leftProgress < rightProgress - value;
				// The touch itself moves the thumb too.
			case MotionEvent.ACTION_MOVE:
				if (draggingLeft) {
					// The left thumb stays between 0 and minDiff below the right thumb. With right
					// 600 and minDiff 100, a value of 550 becomes 500.
					setLeftProgress(Math.max(0, Math.min(value, rightProgress - progressMinDiff)));
				} else {
					// Mirrors the left clamp: the right thumb stays between minDiff above the left
					// thumb and maxValue.
					setRightProgress(Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff)));
				}
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		float half = thumbRadius / 3;
		paint.setColor(BAR_COLOR);
		canvas.drawRect(xOf(0), middle - half, xOf(maxValue), middle + half, paint);
		paint.setColor(SLICE_COLOR);
		canvas.drawRect(xOf(leftProgress), middle - half, xOf(rightProgress), middle + half, paint);
		paint.setColor(THUMB_COLOR);
		canvas.drawCircle(xOf(leftProgress), middle, thumbRadius, paint);
		canvas.drawCircle(xOf(rightProgress), middle, thumbRadius, paint);
		if (videoProgress >= 0) {
			paint.setColor(MARKER_COLOR);
			canvas.drawRect(xOf(videoProgress) - half / 2, 0, xOf(videoProgress) + half / 2, getHeight(), paint);
		}
	}
}
