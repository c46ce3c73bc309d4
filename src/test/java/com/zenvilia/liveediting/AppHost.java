package com.zenvilia.liveediting;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app in its host as a device does: the launcher activity Splash, then MainActivity
 * from the intent Splash starts, with one back camera and the surface callbacks of its preview.
 */
final class AppHost {

	static final int SURFACE_WIDTH = 720, SURFACE_HEIGHT = 1280;

	/** Waits for Splash to finish and returns the intent it started. */
	static Intent launch(Splash splash) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("Splash started nothing", next);
		return next;
	}

	/** Brings MainActivity up from the intent, with one back camera registered. */
	static ActivityController<MainActivity> open(Intent intent) {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The surface callbacks a device calls once the preview's surface exists. */
	static void surface(MainActivity main) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(main.surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, SURFACE_WIDTH, SURFACE_HEIGHT);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
