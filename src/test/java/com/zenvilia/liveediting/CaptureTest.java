/*
 * Drives a capture from a running preview with one sticker on the overlay, then presses one of the
 * review dialog's buttons. capture taps the button, runs the main looper and a further second of
 * its clock so the picture and the dialog arrive, and returns the newest dialog. Results are read
 * from the album folder on external storage, the activity's views and the camera shadow.
 */
package com.zenvilia.liveediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Capture and review: the picture, then Save, Save and share or Discard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class CaptureTest {

	private MainActivity main;

	@Before
	public void startWithASticker() {
		// Category 1, then its first sticker, so the overlay is attached when the picture is
		// taken.
		main = AppHost.open(new Intent()).get();
		AppHost.surface(main);
		StickerCategoriesTest.pickCategory(main, 1);
		StickerOverlayTest.tapSticker(main, 0);
	}

	private Dialog capture() {
		main.capture.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Also runs tasks posted with delays of up to a second before the dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return ShadowDialog.getLatestDialog();
	}

	private static File[] saved() {
		// listFiles gives null when the folder does not exist, which discardWritesNothing relies
		// on.
		return new File(Environment.getExternalStorageDirectory(), "Live Editing").listFiles();
	}

	@Test
	public void captureShowsThePhotoWithCaptionsForReview() {
		Dialog dialog = capture();

		// Views with ids 1 and 2 are expected on rel while reviewing, and gone after Save.
		assertNotNull(main.rel.findViewById(1));
		assertNotNull(main.rel.findViewById(2));
		Bitmap photo = ((BitmapDrawable) main.rel.getBackground()).getBitmap();
		// With the display at rotation 0 the photo is expected in portrait, 960 by 1280.
		assertEquals(960, photo.getWidth());
		assertEquals(1280, photo.getHeight());
		assertEquals(View.INVISIBLE, main.capture.getVisibility());
		assertEquals(View.GONE, main.linTopView.getVisibility());
		assertTrue(main.photoSorter.isCapture);
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imgCaptured)).getDrawable()).getBitmap());
	}

	@Test
	public void saveWritesAPngAndRestoresThePreview() {
		Dialog dialog = capture();
		dialog.findViewById(R.id.btnSave).performClick();

		assertEquals(1, saved().length);
		assertTrue(saved()[0].getName().endsWith(".png"));
		Bitmap picture = BitmapFactory.decodeFile(saved()[0].getPath());
		// A pixel five in from the bottom-left corner is expected to hold the photo's colour,
		// within 4 per channel.
		int photo = picture.getPixel(5, picture.getHeight() - 5);
		assertEquals(40, Color.red(photo), 4);
		assertEquals(120, Color.green(photo), 4);
		assertEquals(200, Color.blue(photo), 4);
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, main.capture.getVisibility());
		assertEquals(View.VISIBLE, main.linTopView.getVisibility());
		assertNull(main.rel.findViewById(1));
		assertNull(main.rel.findViewById(2));
		// After saving the overlay is detached and takes touches again.
		assertNull(main.photoSorter.getParent());
		assertFalse(main.photoSorter.isCapture);
		assertTrue(shadowOf(main.camera).isPreviewing());
	}

	@Test
	public void saveAndShareSendsTheSavedFile() {
		capture().findViewById(R.id.btnSaveAndShare).performClick();

		assertEquals(1, saved().length);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(saved()[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
		Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved()[0]), scan.getData());
	}

	@Test
	public void aFailedSaveIsToldAndRestoresThePreview() throws Exception {
		// A plain file made at the album's path stands where the folder would go, so both save
		// buttons fail; the loop checks that each shows a toast and returns to the preview.
		new File(Environment.getExternalStorageDirectory(), "Live Editing").createNewFile();
		for (int button : new int[] {R.id.btnSave, R.id.btnSaveAndShare}) {
			capture().findViewById(button).performClick();

			assertNotNull(ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, main.capture.getVisibility());
			assertTrue(shadowOf(main.camera).isPreviewing());
			// Cleared so the next button's toast is not confused with this one.
			ShadowToast.reset();
		}
	}

	@Test
	public void aSecondTapBeforeThePictureArrivesIsIgnored() {
		// The first tap's picture is still pending when capture taps again, and one showing dialog
		// is still expected.
		main.capture.performClick();
		assertTrue(capture().isShowing());
	}

	@Test
	public void discardWritesNothing() {
		capture().findViewById(R.id.btndiscard).performClick();

		assertNull(saved());
		assertEquals(View.VISIBLE, main.capture.getVisibility());
		assertTrue(shadowOf(main.camera).isPreviewing());
	}

	@Test
	public void otherDisplayRotationsKeepThePhotoSides() {
		// Rotation is set before each capture; both sideways rotations are expected to give 1280
		// by 960.
		for (int rotation : new int[] {Surface.ROTATION_90, Surface.ROTATION_270}) {
			shadowOf(((WindowManager) main.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(rotation);
			capture().findViewById(R.id.btndiscard).performClick();
			Bitmap photo = ((BitmapDrawable) main.rel.getBackground()).getBitmap();
			assertEquals(1280, photo.getWidth());
			assertEquals(960, photo.getHeight());
		}
	}
}
