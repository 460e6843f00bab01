/*
 * Runs a full-duplex voice loop: it reads fixed-size 16-bit mono frames from the microphone,
 * passes each frame with a speaker buffer to the native framingDSP, and writes the speaker buffer
 * to a voice-call track. create sizes the shared MIC and SPK arrays from a sample rate and a frame
 * rate. start opens both devices, attaches the platform echo, gain and noise effects to the
 * capture session, and launches one worker thread. stop or destroy joins that thread before
 * releasing devices and effects. Calls go in the order create, start, stop, and the worker uses
 * the buffers while it runs.
 */
package nortaDex;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@SuppressLint("NewApi")
public class AudioFraming {
    private static final String TAG = "AudioFraming";
    private static final boolean AUDIO_DEBUG = true;
    /**
     * Native per-frame processing. In the device loop the MIC frame goes in, and whatever SPK
     * holds afterwards is written to the track. SIZ is the sample count of both arrays, and the
     * boolean result is ignored here.
     */
    public static native boolean framingDSP(final short MIC[], final short SPK[], final int SIZ);

    private static final int AUDIO_CHANNELS = 1;
    private static final int AUDIO_BITSPS = 16;
    /**
     * 16 bits times one channel, divided by 8, gives 2 bytes per sample.
     */
    private static final int AUDIO_BYTEPS = AUDIO_BITSPS * AUDIO_CHANNELS / 8;
    private static final int AUDIO_SAMPLERATE = 32000;

    private static final int AUDIO_FRAMINGMS = 8;
    /**
     * 1000 / 8 = 125 frames per second, one frame every 8 ms; at 32000 Hz that is 256 samples, or
     * 512 bytes, per frame.
     */
    private static final int AUDIO_FRAMINGHZ = (1000 / AUDIO_FRAMINGMS);

    /**
     * Results of getDeviceType; the second type makes hasAEC report false.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_XIAOMI4 = 1;
    private AcousticEchoCanceler m_audio_aec = null;
    private AutomaticGainControl m_audio_agc = null;
    private NoiseSuppressor m_audio_ans = null;
    /**
     * Volatile because stop clears it from another thread while the worker checks it at the top of
     * each loop pass.
     */
    private volatile boolean m_audio_run = false;
    private Thread m_audio_task = null;
    private AudioRecord m_audio_capture = null;
    private AudioTrack m_audio_playout = null;
    /**
     * Frame buffers shared with the worker. They are null until create succeeds, and then each
     * holds m_SIZ_buffer samples.
     */
    public short[] m_MIC_buffer = null;
    public short[] m_SPK_buffer = null;
    public int m_SIZ_buffer = 0;
    /**
     * Set by the worker as soon as it runs; start waits on this instance's monitor until it
     * becomes true.
     */
    protected boolean mThreadStarted;
    private int mSampleRate;
    private int mMinMICBSize;
    private int mMinSPKBSize;
    /**
     * Bytes per frame as computed in create; both device minimum buffer sizes must be at least
     * this large.
     */
    private int mBufInBytes;

    private static AudioFraming instanceAudioFraming = null;

    /**
     * Creates the single shared instance on the first call, with no lock around the null check.
     */
    public static AudioFraming getInstance() {
        if (null == instanceAudioFraming) {
            instanceAudioFraming = new AudioFraming();
        }
        return instanceAudioFraming;
    }

    /**
     * Stops the worker and releases devices through destroy when the object is collected.
     */
    protected void finalize() throws Throwable {

        destroy();
        super.finalize();
    }

    /**
     * Also chooses the capture source in startCapture: VOICE_COMMUNICATION when this returns true,
     * plain MIC otherwise.
     */
    public boolean hasAEC() {
        // the platform echo canceler is not used on the Xiaomi Mi 4
        if (getDeviceType() == TYPE_XIAOMI4) {
            return false;
        }
        return AcousticEchoCanceler.isAvailable();
    }

    public boolean hasAGC() {
        return AutomaticGainControl.isAvailable();
    }

    public boolean hasANS() {
        return NoiseSuppressor.isAvailable();
    }

    /**
     * Releases any earlier canceler, then attaches a new one to the capture session, so it needs
     * startCapture to have run. It returns false when capture is not open, support is missing,
     * create returns null or setEnabled fails. In the last case the effect stays held until stop
     * or destroy releases it.
     */
    public boolean enableAEC() {
        if (m_audio_aec != null) {
            m_audio_aec.release();
        }
        m_audio_aec = null;
        if (null != m_audio_capture && hasAEC()) {
            m_audio_aec = AcousticEchoCanceler.create(m_audio_capture.getAudioSessionId());
            if (null == m_audio_aec) {
                Loge("AcousticEchoCanceler.create failed");
                return false;
            } else {
                int ret = m_audio_aec.setEnabled(true);
                if (ret != AudioEffect.SUCCESS) {
                    Loge("AcousticEchoCanceler.setEnabled failed");
                    return false;
                }
                AudioEffect.Descriptor audioEffect = m_audio_aec.getDescriptor();
                Logd("AcousticEchoCanceler name: " + audioEffect.name + ", implementor: " + audioEffect.implementor + ", uuid: " + audioEffect.uuid);
                Logd("AcousticEchoCanceler.getEnabled: " + m_audio_aec.getEnabled());
                return true;
            }
        }
        Loge("AcousticEchoCanceler.create failed support " + hasAEC());
        return false;
    }

    /**
     * Same steps and failure cases as enableAEC, applied to automatic gain control.
     */
    public boolean enableAGC() {
        if (m_audio_agc != null) {
            m_audio_agc.release();
        }
        m_audio_agc = null;
        if (null != m_audio_capture && hasAGC()) {
            m_audio_agc = AutomaticGainControl.create(m_audio_capture.getAudioSessionId());
            if (null == m_audio_agc) {
                Loge("AutomaticGainControl.create failed");
                return false;
            } else {
                int ret = m_audio_agc.setEnabled(true);
                if (ret != AudioEffect.SUCCESS) {
                    Loge("AutomaticGainControl.setEnabled failed");
                    return false;
                }
                AudioEffect.Descriptor audioEffect = m_audio_agc.getDescriptor();
                Logd("AutomaticGainControl name: " + audioEffect.name + ", implementor: " + audioEffect.implementor + ", uuid: " + audioEffect.uuid);
                Logd("AutomaticGainControl.getEnabled: " + m_audio_agc.getEnabled());
                return true;
            }
        }
        Loge("AutomaticGainControl.create failed support " + hasAGC());
        return false;
    }

    /**
     * Same steps and failure cases as enableAEC, applied to noise suppression.
     */
    public boolean enableANS() {
        if (m_audio_ans != null) {
            m_audio_ans.release();
        }
        m_audio_ans = null;
        if (null != m_audio_capture && hasANS()) {
            m_audio_ans = NoiseSuppressor.create(m_audio_capture.getAudioSessionId());
            if (null == m_audio_ans) {
                Loge("NoiseSuppressor.create failed");
                return false;
            } else {
                int ret = m_audio_ans.setEnabled(true);
                if (ret != AudioEffect.SUCCESS) {
                    Loge("NoiseSuppressor.setEnabled failed");
                    return false;
                }
                AudioEffect.Descriptor audioEffect = m_audio_ans.getDescriptor();
                Logd("NoiseSuppressor name: " + audioEffect.name + ", implementor: " + audioEffect.implementor + ", uuid: " + audioEffect.uuid);
                Logd("NoiseSuppressor.getEnabled: " + m_audio_ans.getEnabled());
                return true;
            }
        }
        Loge("NoiseSuppressor.create failed support " + hasANS());
        return false;
    }

    /**
     * Matches a substring of the lower-cased model name, so a model such as "MI 4LTE" also maps to
     * the second type. Each call logs, including the calls made through hasAEC.
     */
    public int getDeviceType() {
        Logd("getDeviceType " + Build.MODEL);
        if (Build.MODEL.toLowerCase().contains("mi 4")) {
            return TYPE_XIAOMI4;
        }
        return TYPE_DEFAULT;
    }


    /**
     * Returns false without allocating when either device minimum is smaller than one frame, and
     * in that case any arrays from an earlier call are kept. Example: 32000 Hz at 125 frames per
     * second gives 32000/125*2 = 512 bytes and 256 samples.
     */
    public boolean create(final int samplerate, final int hz) {
        // Stops a running worker and releases effects and devices left from an earlier
        // create/start before the sizes change.
        destroy();
        Logd("create samplerate " + samplerate + ", hz " + hz);
        mSampleRate = samplerate;
        mMinMICBSize = AudioRecord.getMinBufferSize(samplerate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mMinSPKBSize = AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Integer division truncates: 44100/125 gives 352 samples, not 352.8, so the frame is 704
        // bytes.
        mBufInBytes = samplerate / hz * AUDIO_BYTEPS;
        if (mMinMICBSize < mBufInBytes) {
            Loge("minMICBSize(" + mMinMICBSize + ") < bufInBytes(" + mBufInBytes + ")");
            return false;
        }
        if (mMinSPKBSize < mBufInBytes) {
            Loge("minSPKBSize(" + mMinSPKBSize + ") < bufInBytes(" + mBufInBytes + ")");
            return false;
        }
        // Back from bytes to samples; both arrays get exactly this length.
        m_SIZ_buffer = mBufInBytes / AUDIO_BYTEPS;
        m_MIC_buffer = new short[m_SIZ_buffer];
        m_SPK_buffer = new short[m_SIZ_buffer];

        return true;
    }

    /**
     * Always returns true. Each release is guarded by a null check and followed by clearing the
     * field, so repeated calls do nothing more.
     */
    public boolean destroy() {
        Logd("destroy...");
        // The worker reads and writes the devices, so it is joined before they are released.
        stop();
        if (m_audio_aec != null) {
            m_audio_aec.release();
        }
        m_audio_aec = null;
        if (m_audio_agc != null) {
            m_audio_agc.release();
        }
        m_audio_agc = null;
        if (m_audio_ans != null) {
            m_audio_ans.release();
        }
        m_audio_ans = null;

        if (m_audio_capture != null) {
            m_audio_capture.release();
        }
        m_audio_capture = null;

        if (m_audio_playout != null) {
            m_audio_playout.release();
        }
        m_audio_playout = null;

        return true;
    }

    /**
     * Opens capture and playout, attaches the platform effects, then starts the worker thread. It
     * returns only after the thread has begun running. The result is false when a device fails or
     * a worker already exists. A second call while running leaves the running devices as they are.
     */
    public synchronized boolean start(final boolean isInit) {
        // Only one worker may exist; a second call returns before touching the running devices.
        if (m_audio_task != null) {
            return false;
        }

        // If a later step fails, the devices opened so far stay held until stop or destroy.
        if (!startCapture()) {
            return false;
        }

        if (!startPlayout()) {
            return false;
        }

        // Effects attach to the capture session id, so they must follow startCapture. Their
        // results are ignored, and the loop runs with whichever effects did attach.
        enableAEC();
        enableAGC();
        enableANS();

        if (m_audio_task == null && m_audio_capture != null) {
            m_audio_run = true;
            mThreadStarted = false;
            m_audio_task = new Thread("AudioFraming") {
                @Override
                public void run() {
                    // Takes the monitor that start gives up inside wait(), sets the flag and wakes
                    // start.
                    synchronized(AudioFraming.this) {
                        mThreadStarted = true;
                        AudioFraming.this.notifyAll();
                    }
                    // In init mode the worker never touches the devices. It zeroes both buffers,
                    // calls the native routine, and sleeps about 10 ms, repeating until
                    // m_audio_run clears.
                    if (isInit) {
                        Logd("init");
                        while (m_audio_run) {
                            Logd("framingDSP");
                            for (int i = 0; i < m_MIC_buffer.length; i++) {
                                m_MIC_buffer[i] = 0;
                            }
                            for (int i = 0; i < m_SPK_buffer.length; i++) {
                                m_SPK_buffer[i] = 0;
                            }
                            framingDSP(m_MIC_buffer, m_SPK_buffer, m_SIZ_buffer);

                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        framingDEV();
                    }
                }
            };
            m_audio_task.start();
            synchronized(this) {
                // The loop guards against spurious wakeups. wait releases the monitor held by this
                // synchronized method so the worker can enter its block.
                while (!mThreadStarted) {
                    try {
                        Loge("wait for audio framing thread start");
                        wait();
                        Loge("audio framing thread started");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean startCapture() {
        try {
            int type = AudioSource.MIC;
            if (hasAEC()) {
                type = AudioSource.VOICE_COMMUNICATION;
            }
            if (AUDIO_DEBUG)
                Logd("create m_audio_capture: inBytes=" + mBufInBytes + ",inSamples=" + m_SIZ_buffer + " type:" + type);
            // The buffer is the larger of the device minimum and one frame; create has already
            // ensured the minimum is at least one frame.
            m_audio_capture = new AudioRecord(type, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(mMinMICBSize, mBufInBytes));
        } catch (IllegalArgumentException e) {
            Loge("start failed new AudioRecord() exception:" + e.getMessage());
            return false;
        }
        if (AUDIO_DEBUG) Logd(
                "AudioRecord session ID: " + m_audio_capture.getAudioSessionId()
                        + ", format: " + m_audio_capture.getAudioFormat() + ", channels: " + m_audio_capture.getChannelCount()
                        + ", sample rate: " + m_audio_capture.getSampleRate());

        try {
            m_audio_capture.startRecording();
        } catch (IllegalStateException e) {
            Loge("start failed AudioRecord.startRecording failed: " + e.getMessage());
            return false;
        }
        // Catches a recorder that started without throwing but is not initialized or not
        // recording.
        if (!((m_audio_capture.getState() == AudioRecord.STATE_INITIALIZED)
                && (m_audio_capture.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING))) {
            Loge("startRecording failed");
            return false;
        }
        return true;
    }

    private boolean startPlayout() {
        if (AUDIO_DEBUG)
            Logd("create m_audio_playout: inBytes=" + mBufInBytes + ",inSamples=" + m_SIZ_buffer);
        try {
            // Playout uses the voice-call stream at the same rate, with the minimum track buffer.
            m_audio_playout = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, mMinSPKBSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            Loge("new AudioTrack()=" + e.getMessage());
            return false;
        }
        if (AUDIO_DEBUG)
            Logd("AudioTrack session ID: " + m_audio_playout.getAudioSessionId()
                    + ", format: " + m_audio_playout.getAudioFormat() + ", channels: " + m_audio_playout.getChannelCount()
                    + ", samplerate: " + m_audio_playout.getSampleRate());

        try {
            m_audio_playout.play();
        } catch (IllegalStateException e) {
            Loge("AudioTrack.play failed: " + e.getMessage());
            return false;
        }

        // A track that is not playing is only logged here, and startPlayout still returns true.
        if ((m_audio_playout.getState() != AudioTrack.STATE_INITIALIZED)
                || (m_audio_playout.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)) {
            Loge("play falied");
        }
        return true;
    }

    /**
     * Clears the run flag and joins the worker, retrying after each interrupt until the thread has
     * ended, then releases the devices and effects. Calling it from the worker itself would make
     * the join wait on its own thread.
     */
    public synchronized boolean stop() {
        Logd("wait for thread stop");
        if (m_audio_task != null) {
            m_audio_run = false;
            while (m_audio_task.isAlive()) {
                try {
                    m_audio_task.join();
                } catch (InterruptedException e) {
                    continue;
                }
            }
            m_audio_task = null;
        }

        if (m_audio_capture != null) {
            m_audio_capture.release();
            m_audio_capture = null;
        }
        if (m_audio_playout != null) {
            m_audio_playout.release();
            m_audio_playout = null;
        }
        if (m_audio_aec != null) {
            m_audio_aec.release();
            m_audio_aec = null;
        }

        if (m_audio_agc != null) {
            m_audio_agc.release();
            m_audio_agc = null;
        }
        if (m_audio_ans != null) {
            m_audio_ans.release();
            m_audio_ans = null;
        }

        Logd("thread already stopped");
        return true;
    }

    /**
     * Copies the first SIZ microphone samples into the speaker buffer unchanged, a straight
     * loopback. SIZ must not exceed either array's length.
     */
    public void framingDSP2(final short[] MIC, final short[] SPK, final int SIZ) {
        for (int i = 0; i < SIZ; i++) {
            SPK[i] = MIC[i];
        }
    }

    /**
     * Appends SIZ samples to a fixed file path as two bytes each, high byte first. The file is
     * opened and closed on every call, and IO errors are only logged.
     */
    public void framingDump(final short[] BUF, final int SIZ) {
        try (DataOutputStream voiceFile = new DataOutputStream(new FileOutputStream("/sdcard/test.audio", true))) {
            for (int i = 0; i < SIZ; i++) {
                voiceFile.writeShort(BUF[i]);
            }
        } catch (IOException e) {
            Loge("IOException : " + e);
        }
    }

    /**
     * Each pass reads one full frame, processes it and writes it, timing each step. Every 500 ms
     * it logs the frame rate: 63 frames in 504 ms gives 63*1000/504 = 125 per second.
     */
    public void framingDEV() {
        Logd("start audio framing thread");
        long n64DelayStart = System.currentTimeMillis();
        long n64DelayCount = 0;
        while (m_audio_run) {
            String key = "read mic";
            startTrack(key);
            Logd("m_audio_capture.read");

            // Blocks until up to m_SIZ_buffer samples arrive; the result is the count read or a
            // negative error code.
            int consumed = m_audio_capture.read(m_MIC_buffer, 0, m_SIZ_buffer);

            endTrack(key);
            // Only a full frame is processed; a shorter positive read is dropped, and the next
            // pass reads again.
            if (consumed == m_SIZ_buffer) {
                startTrack("framingDSP");
                Logd("framingDSP");
                framingDSP(m_MIC_buffer, m_SPK_buffer, m_SIZ_buffer);
                endTrack("framingDSP");

                startTrack("write audio");
                int produced = m_audio_playout.write(m_SPK_buffer, 0, m_SIZ_buffer);
                Logd("m_audio_playout.write end");
                endTrack("write audio");

                ++n64DelayCount;
                long now = System.currentTimeMillis();
                if (now - n64DelayStart >= 500) {
                    Logd("framingDEV rate " + n64DelayCount * 1000 / (now - n64DelayStart)
                            + " read mic:" + mAvgDelayMap.get("read mic")
                            + " framingDSP:" + mAvgDelayMap.get("framingDSP")
                            + " write audio:" + mAvgDelayMap.get("write audio")
                    );
                    n64DelayCount = 0;
                    n64DelayStart = System.currentTimeMillis();
                    // Clearing starts fresh averages for the next 500 ms window.
                    mAvgDelayMap.clear();
                }

                // A track that accepted fewer samples than were read is logged, and the loop goes
                // on.
                if (AUDIO_DEBUG && consumed != produced) {
                    Loge("AudioTrack.write failed: " + produced + ",getState=" + m_audio_playout.getState()
                            + ",getPlayState=" + m_audio_playout.getPlayState());
                }
            } else {
                // Partial reads and error codes not listed below leave the loop running.
                Loge("AudioRecord.read failed: " + consumed + ",getState=" + m_audio_capture.getState()
                        + ",getRecordingState=" + m_audio_capture.getRecordingState());
                // nothing read or the recorder is not usable: leave the loop
                if (consumed == 0
                        || consumed == AudioRecord.ERROR_INVALID_OPERATION
                        || consumed == AudioRecord.ERROR_DEAD_OBJECT || consumed == AudioRecord.ERROR) {
                    m_audio_run = false;
                }
            }
        }
        Logd("audio framing thread exit");
    }

    /**
     * mDelayMap holds each step's start time while it runs, and mAvgDelayMap holds each step's
     * running average for the current window.
     */
    private HashMap<String, Long> mDelayMap = new HashMap<String, Long>();
    private HashMap<String, Long> mAvgDelayMap = new HashMap<String, Long>();
    private void startTrack(final String key) {
        mDelayMap.put(key, System.currentTimeMillis());
    }

    /**
     * Keys without a recorded start are ignored. The new average is (delay + old)/2 with integer
     * division, so recent steps weigh most: an old value of 4 ms and a new one of 7 ms give 5.
     */
    private void endTrack(final String key) {
        if (mDelayMap.containsKey(key)) {
            long delay = System.currentTimeMillis() - mDelayMap.get(key);
            mDelayMap.remove(key);

            if (mAvgDelayMap.containsKey(key)) {
                mAvgDelayMap.put(key, (delay + mAvgDelayMap.get(key)) / 2);
            } else {
                mAvgDelayMap.put(key, delay);
            }
        }
    }

    /**
     * Both log helpers write only while AUDIO_DEBUG is true.
     */
    private static void Logd(final String log) {
        if (AUDIO_DEBUG)
            Log.d(TAG, log);
    }

    private static void Loge(final String log) {
        if (AUDIO_DEBUG)
            Log.e(TAG, log);
    }
}
