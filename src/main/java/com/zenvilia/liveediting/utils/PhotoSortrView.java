/*
 * Keeps a list of stickers, each with its own centre, scale and angle, and draws and moves them by
 * touch. Drawables exist only between loadImages and unloadImages; isLoaded records this, and
 * drawing and touch do nothing while it is false. A touch-down picks the topmost sticker under the
 * finger, later moves change only that sticker, and the lift checks the finger against
 * MainActivity.imgDelete's place on screen to decide removal.
 */
package com.zenvilia.liveediting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.zenvilia.liveediting.MainActivity;

import java.util.ArrayList;

/**
 * The sticker overlay laid over the camera preview. Stickers are drawn in list order, the last on
 * top. One finger drags a sticker, two fingers scale and rotate it, and a sticker let go over the
 * delete icon is removed.
 */
public class PhotoSortrView extends View {

	/** Set while a captured photo is being reviewed; the overlay then takes no touches. */
	public boolean isCapture = false;

	/**
	 * Public and read directly by callers; its order is the drawing order, and touch-down searches
	 * it from the end.
	 */
	public ArrayList<Img> mImages = new ArrayList<Img>();

	private boolean isLoaded = false, showFrames = false;
	private Img dragged;
	private float lastX, lastY, lastDistance, lastAngle;
	private final Paint framePaint = new Paint();

	public PhotoSortrView(Context context) {
		super(context);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.YELLOW);
	}

	/** A sticker: its drawable resource and, once loaded, its drawable, centre, scale and angle. */
	public static class Img {
		public final int resId;
		public Drawable drawable;
		public float centerX, centerY, scale = 1, angle;

		Img(int resId) {
			this.resId = resId;
		}

		/**
		 * Every load puts the sticker back at the centre of the display, unscaled and upright, so
		 * loadImages also resets any arrangement.
		 */
		void load(Context context) {
			drawable = context.getResources().getDrawable(resId);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			centerX = metrics.widthPixels / 2f;
			centerY = metrics.heightPixels / 2f;
			scale = 1;
			angle = 0;
		}

		/** Whether the point lies on the sticker, as turned and scaled. */
		boolean contains(float x, float y) {
			// Turns the touch back by the sticker's angle and divides by its scale, giving a point
			// in the drawable's unturned frame. For a 100 by 50 drawable at angle 90 and scale 2,
			// a touch 40 px below the centre maps to local (20, 0), inside the half-sizes 50 and
			// 25.
			double rad = Math.toRadians(-angle);
			float dx = x - centerX, dy = y - centerY;
			double localX = (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
			double localY = (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
			return Math.abs(localX) <= drawable.getIntrinsicWidth() / 2f
					&& Math.abs(localY) <= drawable.getIntrinsicHeight() / 2f;
		}
	}

	public void addImage(Context context, int resId) {
		Img img = new Img(resId);
		// The new sticker gets a drawable now only if the others already have theirs; otherwise
		// the next loadImages loads it.
		if (isLoaded) {
			img.load(context);
		}
		mImages.add(img);
		invalidate();
	}

	public void loadImages(Context context) {
		for (Img img : mImages) {
			img.load(context);
		}
		isLoaded = true;
		invalidate();
	}

	public void unloadImages() {
		for (Img img : mImages) {
			img.drawable = null;
		}
		isLoaded = false;
	}

	/** The D-pad centre key switches a frame around each sticker on or off. */
	public void trackballClicked() {
		showFrames = !showFrames;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isLoaded) {
			return;
		}
		for (Img img : mImages) {
			int halfWidth = img.drawable.getIntrinsicWidth() / 2;
			int halfHeight = img.drawable.getIntrinsicHeight() / 2;
			// Translate, rotate, then scale, with bounds centred on the origin, so each sticker
			// turns and grows about its own centre; restore keeps one sticker's transform off the
			// next, and the frame turns with it.
			canvas.save();
			canvas.translate(img.centerX, img.centerY);
			canvas.rotate(img.angle);
			canvas.scale(img.scale, img.scale);
			img.drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
			img.drawable.draw(canvas);
			if (showFrames) {
				canvas.drawRect(img.drawable.getBounds(), framePaint);
			}
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to the views underneath.
		if (isCapture || !isLoaded) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = null;
			for (int i = mImages.size() - 1; i >= 0 && dragged == null; i--) {
				if (mImages.get(i).contains(event.getX(), event.getY())) {
					dragged = mImages.get(i);
				}
			}
			lastX = event.getX();
			lastY = event.getY();
			// With no sticker hit the gesture is declined, so the rest of it does not come here.
			return dragged != null;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				lastDistance = distance(event);
				lastAngle = angle(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged == null) {
				break;
			}
			if (event.getPointerCount() >= 2) {
				float distance = distance(event), angle = angle(event);
				// Guards the division when the two fingers came down on the same spot.
				if (lastDistance > 0) {
					dragged.scale *= distance / lastDistance;
				}
				dragged.angle += angle - lastAngle;
				lastDistance = distance;
				lastAngle = angle;
			} else {
				dragged.centerX += event.getX() - lastX;
				dragged.centerY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on dragging from where it is
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_UP:
			// A sticker is removed only if the finger lifts over the shown delete icon; otherwise
			// it stays where it was dropped.
			if (dragged != null && isOverDeleteIcon(event.getX(), event.getY())) {
				mImages.remove(dragged);
			}
			dragged = null;
			invalidate();
			break;
		}
		return true;
	}

	private boolean isOverDeleteIcon(float x, float y) {
		View delete = MainActivity.imgDelete;
		if (delete == null || !delete.isShown()) {
			return false;
		}
		int[] overlay = new int[2], icon = new int[2];
		getLocationOnScreen(overlay);
		delete.getLocationOnScreen(icon);
		Rect bounds = new Rect(icon[0], icon[1], icon[0] + delete.getWidth(), icon[1] + delete.getHeight());
		// The touch is in overlay coordinates, so the overlay's screen origin is added before
		// comparing with the icon's screen rectangle.
		return bounds.contains((int) (overlay[0] + x), (int) (overlay[1] + y));
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		// Degrees from pointer 0 to pointer 1, from -180 to 180; 0 points right and 90 straight
		// down, since screen y grows downward.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
