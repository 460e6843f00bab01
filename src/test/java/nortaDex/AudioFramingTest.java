/*
 * Drives the AudioFraming singleton through Robolectric's audio record and track. A mic source
 * fills each read with a ramp, and a shadow AudioTrack keeps the first frame written, so the tests
 * can check that samples pass unchanged from capture to playout. The remaining tests check how
 * start, stop and create handle the worker thread and its audio devices, and how the device model
 * sets the device type.
 */
package nortaDex;

import static org.junit.Assert.*;

import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The audio path as the engine drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioFramingTest.PlayedTrack.class)
public class AudioFramingTest {
	/** Robolectric's AudioTrack drops 16-bit writes: this one keeps the first frame played. */
	@Implements(AudioTrack.class)
	public static class PlayedTrack extends ShadowAudioTrack {
		/**
		 * first and played are static: they are set once per class load, and every later write is
		 * only reported as written.
		 */
		static short[] first;
		static final CountDownLatch played = new CountDownLatch(1);

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			if (first == null) {
				first = Arrays.copyOfRange(data, offset, offset + size);
				played.countDown();
			}
			// Returning size tells the caller the whole frame was written.
			return size;
		}
	}

	@Test
	public void micFramesPassFramingDspIntoTheSpeaker() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// Each read yields 1, 2, ..., size, so the played frame shows whether samples kept
				// their order.
				for (int i = 0; i < sizeInShorts; i++) {
					audioData[offsetInShorts + i] = (short) (i + 1);
				}
				return sizeInShorts;
			}
		});
		AudioFraming audio = AudioFraming.getInstance();
		// 32000 divided by 125 gives the 256 samples per buffer asserted next.
		assertTrue(audio.create(32000, 125));
		assertEquals(256, audio.m_SIZ_buffer);
		assertTrue(audio.start(false));
		// Waits up to five seconds for the worker thread to play its first frame.
		assertTrue(PlayedTrack.played.await(5, TimeUnit.SECONDS));
		assertTrue(audio.stop());

		// The ramp arrives unchanged: the speaker buffer and the played frame both start at 1 and
		// end at 256.
		assertEquals(256, audio.m_SPK_buffer[255]);
		assertEquals(256, PlayedTrack.first.length);
		assertEquals(1, PlayedTrack.first[0]);
		assertEquals(256, PlayedTrack.first[255]);
		// stop drops the worker thread and both audio devices.
		assertNull(ReflectionHelpers.getField(audio, "m_audio_task"));
		assertNull(ReflectionHelpers.getField(audio, "m_audio_capture"));
		assertNull(ReflectionHelpers.getField(audio, "m_audio_playout"));
	}

	@Test
	public void initModeDrivesFramingDspWithSilence() throws Exception {
		AudioFraming audio = AudioFraming.getInstance();
		assertTrue(audio.create(32000, 125));
		audio.m_SPK_buffer[0] = 9;
		// start(true) fills the speaker buffer with zeros, so the 9 placed in it is gone within 50
		// ms; a second start returns false and keeps the same capture object.
		assertTrue(audio.start(true));
		Object capture = ReflectionHelpers.getField(audio, "m_audio_capture");
		assertFalse(audio.start(true));
		assertSame(capture, ReflectionHelpers.getField(audio, "m_audio_capture"));
		Thread.sleep(50);
		assertEquals(0, audio.m_SPK_buffer[0]);
		assertTrue(audio.stop());
		assertNull(ReflectionHelpers.getField(audio, "m_audio_task"));
	}

	@Test
	public void aNewCreateStopsTheRunningWorkerFirst() throws Exception {
		AudioFraming audio = AudioFraming.getInstance();
		assertTrue(audio.create(32000, 125));
		assertTrue(audio.start(true));
		Thread worker = ReflectionHelpers.getField(audio, "m_audio_task");
		// create on a running instance stops its worker before it returns.
		assertTrue(audio.create(32000, 125));
		assertFalse(worker.isAlive());
		assertTrue(audio.start(true));
		assertTrue(audio.stop());
	}

	@Test
	public void aMi4ReportsNoEchoCanceller() {
		// The model "MI 4LTE" gives device type 1 and no echo canceller, while "Pixel" gives 0.
		ShadowBuild.setModel("MI 4LTE");
		assertEquals(1, AudioFraming.getInstance().getDeviceType());
		assertFalse(AudioFraming.getInstance().hasAEC());
		ShadowBuild.setModel("Pixel");
		assertEquals(0, AudioFraming.getInstance().getDeviceType());
	}
}
