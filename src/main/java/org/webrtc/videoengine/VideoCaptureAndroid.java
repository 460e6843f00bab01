/*
 * Drives an android.hardware.Camera for a native capturer and runs camera operations on a private
 * Looper thread. startCapture, stopCapture and setPreviewRotation post work to that thread, as do
 * the SurfaceHolder callbacks. Except for rotation, each of them blocks on an Exchanger until the
 * thread answers. Frames arrive in onPreviewFrame as NV21 buffers, go to native code through
 * ProvideCameraFrame, and are then returned to the camera's buffer queue. Preview goes to the
 * static holder from setLocalSurfaceView if one is set, otherwise to an off-screen SurfaceTexture.
 */
package org.webrtc.videoengine;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Exchanger;

import nortaDex.JavaInterface;

@SuppressWarnings("deprecation")
public class VideoCaptureAndroid implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private static final String TAG = "JAV-VCAP";
	private final long native_capturer;
	private final int id;
	private final Camera.CameraInfo info;
	/**
	 * Number of preview buffers queued with addCallbackBuffer; each one is requeued after its
	 * frame is delivered.
	 */
	private final int numCaptureBuffers = 3;
	/**
	 * Static, so a surface set once applies to every instance. startCaptureOnCameraThread reads it
	 * to choose between on-screen and off-screen preview.
	 */
	private static SurfaceHolder localPreview;
	private static SurfaceView localSurceView;

	private Camera camera;
	private SurfaceTexture dummySurfaceTexture;
	private CameraThread cameraThread;
	private Handler cameraThreadHandler;

	private int mHeight = 0;
	private int mWidth = 0;
	private int mMinFps = 0;
	private int mMaxFps = 0;
	/**
	 * A value of -1 means no rotation has been requested. startCamPrivate applies the value only
	 * when it is non-negative, so a rotation set while the camera is closed takes effect on the
	 * next open.
	 */
	private int mOrientation = -1;
	
	/**
	 * Must be called before startCapture to take effect, because the start reads localPreview only
	 * once.
	 */
	static public void setLocalSurfaceView(SurfaceView sv){
		Log.i(TAG, "setLocalSurfaceView, surface=" + sv);
		localSurceView = sv;
		localPreview = sv.getHolder();
	}

	@SuppressLint("NewApi")
	public VideoCaptureAndroid(int id, long native_capturer) {
		Log.i(TAG, "VideoCaptureAndroid id=" + id);
		this.id = id;
		this.native_capturer = native_capturer;
		this.info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
	}

	/**
	 * Runs a Looper and hands its Handler to the starting thread through the Exchanger, so the
	 * Handler is bound to this thread and posted Runnables run here in order.
	 */
	private class CameraThread extends Thread {
		private Looper mLooper;
		private Exchanger<Handler> handlerExchanger;

		public CameraThread(Exchanger<Handler> handlerExchanger) {
			this.handlerExchanger = handlerExchanger;
		}

		public void run() {
			Log.i(TAG, "CameraThread start");
			Looper.prepare();
			mLooper = Looper.myLooper();
			exchange(handlerExchanger, new Handler());
			Looper.loop();
			Log.i(TAG, "CameraThread end");
		}
		
		/**
		 * Quitting the looper ends run() and lets stopCapture's join return; any messages still
		 * queued are discarded.
		 */
		public void exit(){
			if(mLooper != null){
				mLooper.quit();
				mLooper = null;
			}
		}
	}

	/**
	 * Blocks twice: first until the camera thread publishes its Handler, then until
	 * startCaptureOnCameraThread sends its result. The false passed here only fills the other side
	 * of the swap and is ignored there.
	 */
	private synchronized boolean startCapture(final int width, final int height, final int min_mfps, final int max_mfps){
		Log.d(TAG, "startCapture");

		Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
		cameraThread = new CameraThread(handlerExchanger);
		cameraThread.start();
		cameraThreadHandler = exchange(handlerExchanger, null);
		
		final Exchanger<Boolean> result = new Exchanger<Boolean>();
		cameraThreadHandler.post(new Runnable() {
			@Override public void run() {
				startCaptureOnCameraThread(width, height, min_mfps, max_mfps, result);
			}
		});
		return exchange(result, false);
	}

	/**
	 * Fails before opening when width is 0. Otherwise it opens the camera, sets the NV21 preview
	 * size, fps range and antibanding, enables stabilization and continuous-video focus where
	 * available, queues the callback buffers and starts preview. A RuntimeException or IOException
	 * releases the camera through StopCamPrivate and yields false.
	 */
	@SuppressLint("NewApi")
	private boolean startCamPrivate(final int width, final int height, final int min_mfps, final int max_mfps, SurfaceHolder holder){
		if(width == 0){
			Log.e(TAG, "startCamPrivate, width=0");
			return false;
		}
		Log.i(TAG, "startCamPrivate, holder=" + holder);

		boolean ress = true;
	     try {
			camera = Camera.open(id);
			if(holder != null) {
				camera.setPreviewDisplay(holder);
			}

			Camera.Parameters parameters = camera.getParameters();
			if (parameters.isVideoStabilizationSupported()) {
				parameters.setVideoStabilization(true);
			}

			parameters.setPreviewSize(width, height);
			parameters.setPreviewFpsRange(min_mfps, max_mfps);
			final int format = ImageFormat.NV21;
			parameters.setPreviewFormat(format);
			parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
			
			if(!JavaInterface.isTv()) {

				List<String> focusModes = parameters.getSupportedFocusModes();
				if(focusModes != null) {
					if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					}
				}
			}
			camera.setParameters(parameters);

			// NV21 uses 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460,800 bytes per
			// buffer.
			int bufSize = width * height * ImageFormat.getBitsPerPixel(format) / 8;
			for (int i = 0; i < numCaptureBuffers; i++)
				camera.addCallbackBuffer(new byte[bufSize]);
			camera.setPreviewCallbackWithBuffer(this);
			camera.startPreview();

			// Reapplying the stored orientation after each open lets a rotation set earlier
			// survive a camera restart.
			if (mOrientation >= 0) {
				camera.setDisplayOrientation(mOrientation);
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
			StopCamPrivate();
			ress = false;
		} catch (IOException e) {
			e.printStackTrace();
			StopCamPrivate();
			ress = false;
		}
		return ress;
}
	/**
	 * Returns at once when no camera is open, so repeated calls do nothing. The preview callback
	 * is detached before release, and any dummy texture is released as well.
	 */
	@SuppressLint("NewApi")
	private void StopCamPrivate() {
		if(camera == null) {
			return;
		}
		Log.d(TAG, "StopCamPrivate");
		try {
			camera.setPreviewCallbackWithBuffer(null);
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		camera = null;
		if (dummySurfaceTexture != null) {
			dummySurfaceTexture.release();
			dummySurfaceTexture = null;
		}
	}

	@SuppressLint("NewApi")
	private void startCaptureOnCameraThread(final int width, final int height, final int min_mfps, final int max_mfps, Exchanger<Boolean> result) {
		Log.i(TAG, "startCaptureOnCameraThread: " + width + "x" + height + "@"	+ min_mfps + ":" + max_mfps);

		// The requested format is saved so setPreviewDisplayOnCameraThread can reopen the camera
		// with it when a surface is recreated.
		mHeight = height;
		mWidth = width;
		mMinFps = min_mfps;
		mMaxFps = max_mfps;

		boolean ress = true;
    	try {
			// With a preview surface, this object registers as its callback so later surface
			// creation and destruction reopen or close the camera. Without one, preview is bound
			// to an off-screen texture instead.
			if(localPreview != null) {
				localPreview.addCallback(VideoCaptureAndroid.this);
				ress = startCamPrivate(width, height, min_mfps, max_mfps, localPreview);
			}
			else {
				ress = startCamPrivate(width, height, min_mfps, max_mfps, null);
				if(ress == false || camera == null) {
					Log.e(TAG, "camera create failed");
					throw new IOException("startCamPrivate failed");
				}
				dummySurfaceTexture = new SurfaceTexture(42);
				camera.setPreviewTexture(dummySurfaceTexture);
			}
	    } catch (IOException e) {
			e.printStackTrace();
			ress = false;
		} 
		
		// On failure, the callback registration or the camera opened above is undone before the
		// result is sent back.
		if(ress == false) {
			Log.e(TAG, "startCaptureOnCameraThread: faild, localpreview=" + localPreview);
			if(localPreview != null) {
				localPreview.removeCallback(VideoCaptureAndroid.this);
			}
			else {
			    if(camera != null) {
				    try {
					    camera.setPreviewTexture(null);
			        } catch (IOException e) {
				    e.printStackTrace();
			    }
				    StopCamPrivate();
			  }
				else {
					Log.e(TAG, "camera not created");
				}
			}
		}
		
		// Releases the thread blocked in startCapture; every path reaches this line, and without
		// it that caller would wait forever.
		exchange(result, ress);
	}

	/**
	 * Waits for the camera thread to close the camera, then quits its looper and joins it, so the
	 * next startCapture creates a fresh thread.
	 */
	private synchronized boolean stopCapture(){
		Log.i(TAG, "stopCapture");
		final Exchanger<Boolean> result = new Exchanger<Boolean>();
        try {
        	cameraThreadHandler.post(new Runnable() {
            @Override public void run() {
               stopCaptureOnCameraThread(result);
            }
        	});
        } catch (Exception e) {
        	e.printStackTrace();
		}
		final boolean ret = exchange(result, false);
		cameraThread.exit();
		try {
			cameraThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(TAG, "stopCapture finish");
		return ret;
	}

	/**
	 * Exchanges exactly once on every path: true if closing and unregistering finished without an
	 * exception, otherwise false.
	 */
	@SuppressLint("NewApi")
	private void stopCaptureOnCameraThread(Exchanger<Boolean> result) {
		Log.i(TAG, "stopCaptureOnCameraThread");

		try {
			StopCamPrivate();

			if(localPreview != null) {
				localPreview.removeCallback(VideoCaptureAndroid.this);
			}
			else {
				if(camera != null) {
					camera.setPreviewTexture(null);
				}
			}
			exchange(result, true);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
		exchange(result, false);
	}

	private native void ProvideCameraFrame(byte[] data, int length, long captureObject);
	
	/**
	 * Frames that arrive after StopCamPrivate has cleared camera are dropped. The buffer is
	 * requeued only after ProvideCameraFrame returns, and the camera then refills it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPreviewFrame(byte[] data, Camera callbackCamera) {
		if(camera == null)
			return;
		if (camera != callbackCamera) {
			throw new RuntimeException("Unexpected camera in callback!");
		}

		ProvideCameraFrame(data, data.length, native_capturer);

		camera.addCallbackBuffer(data);
	}
	
	/**
	 * Posts without waiting, so the caller returns before the rotation is applied. The camera
	 * thread must already be started.
	 */
	private synchronized void setPreviewRotation(final int rotation){
		cameraThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				setPreviewRotationOnCameraThread(rotation);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setPreviewRotationOnCameraThread(int rotation) {
		Log.i(TAG, "setPreviewRotation:" + rotation);
		int resultRotation = 0;
			// For a front camera the angle is negated modulo 360, so 90 becomes 270 and 0 stays 0.
			// Back cameras use the angle unchanged.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				resultRotation = (360 - rotation) % 360;
			else
				resultRotation = rotation;

		mOrientation = resultRotation;

		if(camera != null) {
			try {
				camera.setDisplayOrientation(resultRotation);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "surfaceChanged, format=" + format + ", width=" + width + ", height=" + height);

		if(localSurceView == null)
			return;
	}

	/**
	 * Reopens the camera with the saved format if it is closed, otherwise just attaches the new
	 * surface, and blocks until the camera thread is done.
	 */
	@Override
	public synchronized void surfaceCreated(final SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		final Exchanger<IOException> result = new Exchanger<IOException>();
		cameraThreadHandler.post(new Runnable() {
			@Override public void run() {
				setPreviewDisplayOnCameraThread(holder, result);
			}
		});
		IOException e = exchange(result, null);
		if (e != null) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the camera when its surface goes away. It returns early when no camera is open or the
	 * camera thread has ended, because a posted task would never be answered and the exchange
	 * would block.
	 */
	@Override
	public synchronized void surfaceDestroyed(final SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		if (null == camera) {
			Log.e(TAG, "surfaceDestroy, camera is null");
			return;
		}
		if(cameraThread == null || !cameraThread.isAlive()) {
			Log.e(TAG, "surfaceDestroyed but cameraThread == null || !cameraThread.isAlive()");
			return;
		}
		final Exchanger<IOException> result = new Exchanger<IOException>();
		boolean b_task_post = false;
		try {
			b_task_post = cameraThreadHandler.post(new Runnable() {
				@Override public void run() {
					setPreviewDisplayOnCameraThread(null, result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		if(b_task_post == false) {
			Log.e(TAG, "cant not post setPreviewDisplayOnCameraThread");
			throw new RuntimeException("thread task post error");
		}
		IOException e = exchange(result, null);
		if (e != null) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A non-null holder reopens or retargets the camera, and null closes it. Errors are only
	 * logged, so the value exchanged back is null.
	 */
	private void setPreviewDisplayOnCameraThread(SurfaceHolder holder, Exchanger<IOException> result) {

		Log.i(TAG, "setPreviewDisplayOnCameraThread");
		if(holder != null) {
			if(camera == null) {
				startCamPrivate(mWidth, mHeight, mMinFps, mMaxFps, holder);
			}
			else {
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			StopCamPrivate();
		}
		exchange(result, null);
	}

	/**
	 * Turns interruption into an unchecked RuntimeException. Each call blocks until the partner
	 * thread calls exchange on the same Exchanger.
	 */
	private static <T> T exchange(Exchanger<T> exchanger, T value) {
		try {
			return exchanger.exchange(value);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
