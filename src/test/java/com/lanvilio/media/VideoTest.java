/*
 * Exercises the video media layer under Robolectric: each test gets a fresh manager, one
 * conference and one deployed camera session, then drives sessions, Android camera sources and a
 * still-image source, and checks the media events the handler records. Camera sources are built
 * from the shadow camera list set in setUp. The tests reach the android Camera behind a source's
 * native capturer by reflection and poll it for display orientation, because that changes on
 * another thread. Sources are bound to the session and sending is started before frames arrive, so
 * each frame size shows up as an event.
 */
package com.lanvilio.media;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;

import com.lanvilio.media.android.VideoCaptureSourceAndroid;
import com.lanvilio.media.android.VideoCaptureSourceFactoryAndroid;

import nortaDex.LogicInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Media sessions, capture sources, camera and still-image capture, and capture orientation. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * One line per media event, as "event stream_type stream_id old_size new_size"; tests compare
	 * the whole list, so an extra or missing event fails them.
	 */
	final List<String> events = new ArrayList<>();
	VideoConference conference;
	VideoSession session;

	@Before
	public void setUp() throws Exception {
		// Camera 0 keeps the default back facing with sensor orientation 90, and camera 1 faces
		// front at 270; the orientation checks below start from these values.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);

		// The manager is a singleton, so it is uninitialised first to drop any conference or
		// handler left by an earlier test.
		VideoMediaManager.getInstance().Uninit();
		VideoMediaManager.getInstance().Init(new VideoMediaEventsHandler() {
			@Override
			public void mediaEventsCallBack(int event_id, int stream_type, int stream_id, Object event_data) {
				// Every event is cast to VideoSizeChangeInfo, so an event carrying other data
				// would throw here.
				VideoSizeChangeInfo size = (VideoSizeChangeInfo) event_data;
				events.add(event_id + " " + stream_type + " " + stream_id + " " + size.old_width + "x"
						+ size.old_height + " " + size.new_width + "x" + size.new_height);
			}
		});
		// Session id 7 reappears as the stream id in every recorded event.
		conference = VideoMediaManager.getInstance().createConference(1);
		session = conference.createVideoSession(7, VideoSession.VSESS_CAMERA);
		// deploySession returns 0 on success, and the other tests rely on a deployed session.
		assertEquals(0, session.deploySession(new VideoSessionProfile()));
	}

	/**
	 * Opens the camera at index with its first listed capability; when a preview is given, it is
	 * added before startCapture.
	 */
	VideoCaptureSourceAndroid startCamera(int index, SurfaceView preview) throws Exception {
		VideoCaptureSourceFactoryAndroid.CameraInfo camera = VideoCaptureSourceFactoryAndroid.getCameraInfo()[index];
		VideoCaptureSourceFactoryAndroid.VideoCaptureParams params = new VideoCaptureSourceFactoryAndroid.VideoCaptureParams();
		params.camera_name_info = camera.camera_name_info;
		params.camera_video_cap = camera.camera_video_caps[0];
		VideoCaptureSourceAndroid source = VideoCaptureSourceFactoryAndroid.createCaptureSource(params);
		if (preview != null) {
			assertEquals(0, source.addPreview(preview));
		}
		assertEquals(0, source.startCapture());
		return source;
	}

	/**
	 * Reads the private camera field of the capturer that the source's native pointer maps to, so
	 * tests can drive the shadow camera directly.
	 */
	static Camera camera(VideoCaptureSource source) {
		return ReflectionHelpers.getField(ShadowVideoMediaManager.capturer(source.native_capture_ptr), "camera");
	}

	/** The camera thread turns the preview a moment after it is asked to. */
	static int displayOrientation(Camera camera, int expected) throws InterruptedException {
		// Polls up to 200 times at 10 ms, about two seconds, and returns the last value either
		// way, so a timeout shows up as a failed equality with the actual orientation.
		for (int i = 0; i < 200 && shadowOf(camera).getDisplayOrientation() != expected; i++) {
			Thread.sleep(10);
		}
		return shadowOf(camera).getDisplayOrientation();
	}

	@Test
	public void sessionsAreDeployedStartedAndFlowControlled() throws Exception {
		try {
			// Creating a second session with id 7 in the same conference must throw.
			conference.createVideoSession(7, VideoSession.VSESS_CAMERA);
			fail("a session id used twice");
		} catch (Exception expected) {
		}
		// A direction of 4 is refused with -1, while VSSP_BOTH gives 0.
		assertEquals(-1, session.start(4));
		assertEquals(0, session.start(VideoSession.VSSP_BOTH));
		// A bitrate of 0 is refused, and so is a zero width in updateEncodeParas.
		assertEquals(0, session.flowControl(512000));
		assertEquals(-1, session.flowControl(0));
		assertEquals(0, session.updateEncodeParas(256000, 15, 640, 360));
		assertEquals(-1, session.updateEncodeParas(256000, 15, 0, 360));
		assertEquals(0, session.stop());
		// The default profile goes through Java serialization and back with its first send codec
		// width of 1280 intact, so the profile and its codec entries must stay Serializable.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new VideoSessionProfile());
		VideoSessionProfile copy = (VideoSessionProfile) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(1280, copy.send_codecs[0].width);
		// Destroying the same session, or the same conference, a second time throws, so callers
		// must destroy each exactly once.
		conference.destroyVideoSession(session);
		try {
			conference.destroyVideoSession(session);
			fail("a session destroyed twice");
		} catch (Exception expected) {
		}
		VideoMediaManager.getInstance().destroyVideoConference(conference);
		try {
			VideoMediaManager.getInstance().destroyVideoConference(conference);
			fail("a conference destroyed twice");
		} catch (Exception expected) {
		}
	}

	@Test
	public void aCameraSourceCapturesIntoTheSendingSession() throws Exception {
		VideoCaptureSourceFactoryAndroid.CameraInfo[] cameras = VideoCaptureSourceFactoryAndroid.getCameraInfo();
		// Facing comes from the shadow camera info (index 0 back, index 1 front), and the back
		// camera's first capability carries its sensor orientation 90 and NV21 frames.
		assertEquals(VideoCaptureSourceAndroid.CAMERA_FACING_BACK, cameras[0].camera_facing);
		assertEquals(VideoCaptureSourceAndroid.CAMERA_FACING_FRONT, cameras[1].camera_facing);
		VideoCaptureSourceFactory.VideoCaptureCapability cap = cameras[0].camera_video_caps[0];
		assertEquals(90, cap.orientation);
		assertEquals(VideoCaptureSourceFactory.VideoRawType.VRT_NV21, cap.raw_type);

		// Started with no preview; the shadow records camera 0 as the last opened, and the preview
		// width matches the capability.
		VideoCaptureSourceAndroid source = startCamera(0, null);
		Camera camera = camera(source.getCaptureSource());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(cap.width, camera.getParameters().getPreviewSize().width);
		// The source is bound and the session started for sending before any frame is fed.
		assertEquals(0, conference.bindCaptureSource(source.getCaptureSource(), VideoSession.VSESS_CAMERA));
		session.start(VideoSession.VSSP_SEND);
		// An NV21 frame holds width*height luma bytes plus half that again for chroma, so a
		// 640x480 capability needs 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[cap.width * cap.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame);
		shadowOf(camera).invokePreviewCallback(frame);
		// Two frames of one size give a single event, from 0x0 to the capability size; the second
		// frame adds nothing.
		assertEquals(asList("4 2 7 0x0 " + cap.width + "x" + cap.height), events);

		// With the back sensor at 90, a captured orientation of 270 turns the preview to 180; the
		// front camera at 270, given 180, turns to 270.
		assertEquals(0, source.updateCapturedOrientation(270));
		assertEquals(180, displayOrientation(camera, 180));
		SurfaceView preview = new SurfaceView(RuntimeEnvironment.getApplication());
		VideoCaptureSourceAndroid front = startCamera(1, preview);
		// The front camera displays on the holder of the given SurfaceView.
		assertSame(preview.getHolder(), shadowOf(camera(front.getCaptureSource())).getPreviewDisplay());
		assertEquals(0, front.updateCapturedOrientation(180));
		assertEquals(270, displayOrientation(camera(front.getCaptureSource()), 270));
		front.stopCapture();
		// localPreview is a static field, so it is reset by hand once the front camera stops
		// rather than left holding this test's preview.
		ReflectionHelpers.setStaticField(org.webrtc.videoengine.VideoCaptureAndroid.class, "localPreview", null);

		// stopCapture returns 0 and releases the camera, and a source destroyed a second time
		// throws.
		assertEquals(0, source.stopCapture());
		assertTrue(shadowOf(camera).isReleased());
		VideoCaptureSourceFactoryAndroid.destroyCaptureSource(source);
		VideoCaptureSourceFactoryAndroid.destroyCaptureSource(front);
		try {
			VideoCaptureSourceFactoryAndroid.destroyCaptureSource(source);
			fail("a source destroyed twice");
		} catch (Exception expected) {
		}
	}

	@Test
	public void theDisplayRotationReachesTheRunningCamera() throws Exception {
		VideoCaptureSourceAndroid source = startCamera(0, null);
		// Display rotation 270, passed on by the automatic update through LogicInterface, turns
		// the running back camera to 270.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		LogicInterface.UpdateCapturedOrientationAuto();
		assertEquals(270, displayOrientation(camera(source.getCaptureSource()), 270));
		source.stopCapture();
	}

	@Test
	public void aStillImageReachesTheEngineAsItsPixels() throws Exception {
		File png = File.createTempFile("still", ".png");
		// A blank 3x2 ARGB PNG: only its size matters, and the event shows 0x0 to 3x2 once capture
		// starts.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
		VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe = new VideoCaptureSourceFactory.VideoCaptureSourceDescribe();
		describe.source_type = VideoCaptureSourceFactory.VideoCaptureSourceDescribe.CST_STREAM;
		describe.url = png.getPath();
		// toString includes the url field.
		assertTrue(describe.toString().contains("url=" + png.getPath()));
		VideoCaptureSource source = VideoCaptureSourceFactory.createCaptureSource(describe);
		conference.bindCaptureSource(source, VideoSession.VSESS_CAMERA);
		session.start(VideoSession.VSSP_SEND);
		assertEquals(0, source.startCapture());
		assertEquals(asList("4 2 7 0x0 3x2"), events);

		png.delete();
		// With the file gone, startCapture returns -1 and creating a new source for it throws.
		assertEquals(-1, source.startCapture());
		try {
			VideoCaptureSourceFactory.createCaptureSource(describe);
			fail("a missing file");
		} catch (Exception expected) {
		}
	}
}
