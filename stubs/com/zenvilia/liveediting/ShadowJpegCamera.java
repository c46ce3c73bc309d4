/*
 * Stand-in for the device camera's picture taking, used under Robolectric, the app's host.
 * Robolectric's own camera hands takePicture's callbacks an empty byte array; this shadow acts
 * as a camera does: it refuses to take a picture while no preview runs, stops the preview, and
 * then, from the main looper, calls the shutter callback, the raw one with no raw data, and the
 * jpeg one with a real JPEG frame of one plain colour at the picture size of the camera's
 * parameters. Everything else is Robolectric's ShadowCamera.
 */
package com.zenvilia.liveediting;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (!isPreviewing()) {
			throw new RuntimeException("takePicture failed");
		}
		camera.stopPreview();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (shutter != null) {
				shutter.onShutter();
			}
			if (raw != null) {
				raw.onPictureTaken(null, camera);
			}
			if (jpeg != null) {
				jpeg.onPictureTaken(frame(camera.getParameters().getPictureSize()), camera);
			}
		});
	}

	private static byte[] frame(Camera.Size size) {
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(40, 120, 200));
		graphics.fillRect(0, 0, size.width, size.height);
		graphics.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", jpeg);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return jpeg.toByteArray();
	}
}
