/*
 * Exercises PhotoSortrView inside a running MainActivity with two hair stickers added by tapping
 * the strip. Touches are sent straight to the overlay with dispatchTouchEvent, in the overlay's
 * own coordinates; touch builds one-pointer events and touch2 two-pointer ones with ids 0 and 1.
 * Removal is checked after erase, pause and a drop on the delete icon.
 */
package com.zenvilia.liveediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zenvilia.liveediting.utils.PhotoSortrView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Stickers on the overlay: adding, arranging by touch, erase, pause, D-pad. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class StickerOverlayTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private PhotoSortrView overlay;

	@Before
	public void startWithTwoHairStickers() {
		controller = AppHost.open(new Intent());
		main = controller.get();
		// No surface callbacks are fired; adding stickers needs only the category strip.
		StickerCategoriesTest.pickCategory(main, 3);
		tapSticker(main, 0);
		tapSticker(main, 1);
		overlay = main.photoSorter;
	}

	static void tapSticker(MainActivity main, int pos) {
		((ViewGroup) main.listView.getChildAt(0)).getChildAt(pos).performClick();
		// Runs the work the tap posts to the main looper before the overlay is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappedStickersGoOnTheOverlayAttachedOnce() {
		assertSame(main.rel, overlay.getParent());
		assertEquals(2, overlay.mImages.size());
		assertEquals(R.drawable.hair_new, overlay.mImages.get(0).resId);
		assertEquals(R.drawable.hair1, overlay.mImages.get(1).resId);
		// A drawable shows the overlay was loaded, so stickers added later are loaded at once.
		assertTrue(overlay.mImages.get(1).drawable != null);

		main.addItem(2);
		// addItem with index 2 is expected to add the sticker at mImageIds[2].
		assertEquals(MainActivity.mImageIds[2].intValue(), overlay.mImages.get(2).resId);
		assertTrue(overlay.mImages.get(2).drawable != null);
	}

	@Test
	public void oneFingerDragsTwoFingersScaleAndRotate() {
		PhotoSortrView.Img top = overlay.mImages.get(1);
		float x = top.centerX, y = top.centerY;

		// Touch-down on the top sticker's centre picks it, since the search runs from the list's
		// end.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + 30, y + 40);
		touch(MotionEvent.ACTION_UP, x + 30, y + 40);
		assertEquals(x + 30, top.centerX, 0.01);
		assertEquals(y + 40, top.centerY, 0.01);
		// Both stickers start at the display centre, so the untouched bottom one must still sit at
		// x.
		assertEquals(x, overlay.mImages.get(0).centerX, 0.01);

		x += 30;
		y += 40;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Second finger 20 px to the right: spread 20 and angle 0 become the baseline. The move
		// puts it 40 px straight below, spread 40 and angle 90, so scale becomes 1 × 40 / 20 = 2
		// and the angle 0 + 90.
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 20, y);
		touch2(MotionEvent.ACTION_MOVE, x, y, x, y + 40);
		assertEquals(2, top.scale, 0.01);
		assertEquals(90, top.angle, 0.01);
	}

	@Test
	public void aStickerDroppedOnTheDeleteIconIsRemovedUnlessAPhotoIsReviewed() {
		PhotoSortrView.Img bottom = overlay.mImages.get(0), top = overlay.mImages.get(1);
		int[] icon = new int[2], at = new int[2];
		MainActivity.imgDelete.getLocationOnScreen(icon);
		overlay.getLocationOnScreen(at);
		// The icon's centre in overlay coordinates, from the difference of the two screen origins.
		float iconX = icon[0] - at[0] + MainActivity.imgDelete.getWidth() / 2f;
		float iconY = icon[1] - at[1] + MainActivity.imgDelete.getHeight() / 2f;

		// With isCapture set the overlay refuses the touch, so top keeps the centre it shares with
		// bottom and nothing is removed.
		overlay.isCapture = true;
		touch(MotionEvent.ACTION_DOWN, top.centerX, top.centerY);
		touch(MotionEvent.ACTION_MOVE, iconX, iconY);
		touch(MotionEvent.ACTION_UP, iconX, iconY);
		assertEquals(2, overlay.mImages.size());
		assertEquals(bottom.centerX, top.centerX, 0.01);

		overlay.isCapture = false;
		touch(MotionEvent.ACTION_DOWN, top.centerX, top.centerY);
		touch(MotionEvent.ACTION_MOVE, iconX, iconY);
		touch(MotionEvent.ACTION_UP, iconX, iconY);
		assertEquals(1, overlay.mImages.size());
		assertSame(bottom, overlay.mImages.get(0));
	}

	@Test
	public void eraseRemovesEveryStickerAndTheOverlay() {
		main.btnErase.performClick();
		assertTrue(overlay.mImages.isEmpty());
		assertNull(overlay.getParent());
		assertFalse(main.isAdd);
	}

	@Test
	public void pauseDropsEveryStickerAndTheOverlay() {
		// Pause is expected to clear the list and detach the overlay.
		controller.pause();
		assertTrue(overlay.mImages.isEmpty());
		assertNull(overlay.getParent());
	}

	@Test
	public void dpadCentreGoesToTheOverlay() {
		final int[] clicks = {0};
		// A subclass that counts trackballClicked replaces the overlay, so only the key routing is
		// checked.
		main.photoSorter = new PhotoSortrView(main) {

			@Override
			public void trackballClicked() {
				clicks[0]++;
			}
		};
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		// Another key must not reach the overlay.
		main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(1, clicks[0]);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		overlay.dispatchTouchEvent(event);
		event.recycle();
	}

	private void touch2(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// Pointer ids 0 and 1; the coordinates at index i belong to pointer index i.
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		overlay.dispatchTouchEvent(event);
		event.recycle();
	}
}
