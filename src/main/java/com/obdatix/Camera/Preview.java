/*
 * Ties a camera's preview to a SurfaceView's lifecycle. The holder callback tracks whether the
 * surface exists, and whichever of setCamera or surfaceCreated comes second starts the preview, so
 * the two may arrive in either order. When the surface is destroyed the preview stops but the
 * camera is kept, so a new surface starts it again.
 */
package com.obdatix.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the preview of the camera that setCamera gives on the SurfaceView, while its surface
 * exists.
 */
class Preview extends ViewGroup implements SurfaceHolder.Callback {

	Camera mCamera;
	SurfaceView mSurfaceView;
	SurfaceHolder mHolder;
	/**
	 * This is true only between surfaceCreated and surfaceDestroyed, because a preview display
	 * needs a live surface.
	 */
	boolean surfaceReady = false;

	Preview(Context context, SurfaceView surfaceView) {
		super(context);
		mSurfaceView = surfaceView;
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null && surfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.d("Exception", e.getMessage());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child fills the whole group, in coordinates relative to it. For l=10 and
			// r=490, a child is laid out 480 wide starting at 0.
			child.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	/**
	 * Size changes leave the running preview untouched.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
