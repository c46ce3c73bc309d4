/*
 * Runs the launch path and the preview setup under Robolectric with the custom ShadowJpegCamera
 * shadow. Most tests open MainActivity through AppHost, which registers one back camera, then fire
 * the surface callbacks that start the preview; one builds the activity itself so that no camera
 * exists.
 */
package com.zenvilia.liveediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The app's start: launch and the camera preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class AppStartTest {

	@Test
	public void splashStartsMainActivityAfterItsSplashTime() {
		// Read before setup, so the 1500 ms floor covers Splash's whole wait.
		long started = System.currentTimeMillis();
		Splash splash = Robolectric.setupActivity(Splash.class);
		Intent next = AppHost.launch(splash);

		assertTrue(System.currentTimeMillis() - started >= 1500);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(splash.isFinishing());

		MainActivity main = AppHost.open(next).get();
		AppHost.surface(main);
		assertTrue(shadowOf(main.camera).isPreviewing());
	}

	@Test
	public void previewFollowsTheDisplayAndIsReleasedWithTheSurface() {
		// Only with the flash feature present is the flash mode expected to change, from the
		// preset off to auto.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MainActivity main = AppHost.open(new Intent()).get();
		Camera camera = main.camera;
		presetFlashOff(camera);

		AppHost.surface(main);

		Camera.Parameters parameters = camera.getParameters();
		// The display is at rotation 0 here, so the expected preview size is the surface's sides
		// swapped: 1280 wide by 720 high.
		assertEquals(AppHost.SURFACE_HEIGHT, parameters.getPreviewSize().width);
		assertEquals(AppHost.SURFACE_WIDTH, parameters.getPreviewSize().height);
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, parameters.getFlashMode());
		ShadowCamera shadow = shadowOf(camera);
		assertTrue(shadow.isPreviewing());

		// Called directly with the holder, as the device would when the surface goes away.
		main.surfaceDestroyed(main.surfaceHolder);
		assertFalse(shadow.isPreviewing());
		assertTrue(shadow.isReleased());
		assertNull(main.camera);
	}

	@Test
	public void withoutACameraTheSurfaceCallbacksPass() {
		// Built without AppHost, so no camera is registered and main.camera stays null; the test
		// passes if neither the callbacks nor the capture tap throws.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.surface(main);
		main.capture.performClick();
		main.surfaceDestroyed(main.surfaceHolder);
		assertNull(main.camera);
	}

	@Test
	public void landscapeKeepsTheSurfaceSidesAndNoFlashKeepsTheFlashMode() {
		MainActivity main = AppHost.open(new Intent()).get();
		// Rotation 90 is set before the surface callbacks, so the preview size is expected
		// unswapped: 720 by 1280.
		shadowOf(((WindowManager) main.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		presetFlashOff(main.camera);

		AppHost.surface(main);

		Camera.Parameters parameters = main.camera.getParameters();
		assertEquals(AppHost.SURFACE_WIDTH, parameters.getPreviewSize().width);
		assertEquals(AppHost.SURFACE_HEIGHT, parameters.getPreviewSize().height);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
	}

	/**
	 * Writes off into the camera's parameters so a later flash-mode assertion shows whether the
	 * app changed it.
	 */
	private static void presetFlashOff(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}
}
