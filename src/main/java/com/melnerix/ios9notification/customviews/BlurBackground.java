package com.melnerix.ios9notification.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of the view given to setBlurredView, at the radius given to setBlurRadius.
 * The copy is drawn at a quarter of the size and box-blurred in plain Java, the radius counted in
 * those smaller pixels.
 */
public class BlurBackground extends View {
	private static final int DOWNSAMPLE = 4;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private View mBlurredView;
	private int mBlurRadius = 1;

	public BlurBackground(Context context) {
		super(context);
	}

	public BlurBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBlurredView(View blurredView) {
		mBlurredView = blurredView;
		invalidate();
	}

	public void setBlurRadius(int radius) {
		mBlurRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() / DOWNSAMPLE, height = getHeight() / DOWNSAMPLE;
		if (mBlurredView == null || width == 0 || height == 0) {
			return;
		}
		Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas copyCanvas = new Canvas(copy);
		copyCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
		copyCanvas.translate(mBlurredView.getX() - getX(), mBlurredView.getY() - getY());
		mBlurredView.draw(copyCanvas);
		int[] pixels = new int[width * height];
		copy.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] rows = new int[pixels.length];
		boxBlur(pixels, rows, width, height, 1, width, mBlurRadius);
		boxBlur(rows, pixels, height, width, width, 1, mBlurRadius);
		copy.setPixels(pixels, 0, width, 0, 0, width, height);
		canvas.drawBitmap(copy, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		copy.recycle();
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along one axis: step is the
	 * distance between neighbours, lineStep between lines.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					int color = in[line * lineStep + k * step];
					a += color >>> 24;
					r += (color >> 16) & 0xFF;
					g += (color >> 8) & 0xFF;
					b += color & 0xFF;
				}
				out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
