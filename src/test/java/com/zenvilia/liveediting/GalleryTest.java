/*
 * Writes pictures into the album folder, opens GridImage from the intent MainActivity starts for
 * its gallery button, and checks the grid's adapter and the back button.
 */
package com.zenvilia.liveediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The gallery: GridImage shows the saved pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class GalleryTest {

	private static GridImage openGallery() {
		MainActivity main = AppHost.open(new Intent()).get();
		main.btnGallery.performClick();
		return Robolectric.buildActivity(GridImage.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void galleryShowsTheSavedPicturesAndBackClosesIt() throws IOException {
		File album = new File(Environment.getExternalStorageDirectory(), "Live Editing");
		album.mkdirs();
		// Upper-case 2.PNG is expected to count because GridImage lower-cases the extension;
		// notes.txt is expected to be left out.
		for (String name : new String[] {"1.png", "2.PNG"}) {
			FileOutputStream out = new FileOutputStream(new File(album, name));
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		new File(album, "notes.txt").createNewFile();

		GridImage gallery = openGallery();
		ListAdapter cells = gallery.gridView.getAdapter();
		assertEquals(2, cells.getCount());
		for (int i = 0; i < 2; i++) {
			ImageView cell = cells.getView(i, null, gallery.gridView).findViewById(R.id.images);
			// A 640 by 480 picture gives inSampleSize max(1, 640 / 256) = 2 in decodeThumbnail, so
			// each cell's bitmap is 320 wide.
			assertEquals(320, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
		}

		gallery.btnBack.performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void withNoAlbumTheGridIsEmpty() {
		// No folder is made, so listFiles returns null and getFilePaths returns an empty list.
		assertEquals(0, openGallery().gridView.getAdapter().getCount());
	}
}
