package fenviza.wearlesstech.com.fenviza.camerasdk;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.p2p.SEP2P_API;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import fenviza.wearlesstech.com.fenviza.utility.CameraConnectionChecker;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraHandlerWIFIListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.VersionListener;

/**
 * One camera reached through the camera SDK: its credentials, its session and the requests sent
 * on it. Status changes and the camera's replies go to the {@link IAVListener} as messages;
 * decoded frames go to the attached {@link TouchedViewGL}; the camera's sound is played and its
 * level reported; talk-back sends the microphone to the camera.
 * <p>
 * Status values from {@link #getStatus()}: 0 connecting, 3 failed to start, 4 disconnected,
 * 5 invalid id, 6 timeout, 8 wrong password, 10 too many users, 11 online.
 */
public class CamObj {

    private static final String TAG = "CamObj";
    /** The status changed; read it with getStatus. */
    public static final int MSG_STATUS_CHANGED = 0x100;
    /** The camera came online: attach it to the video view and start streaming. */
    public static final int MSG_CAMERA_READY = 0x181;
    private static final int AUDIO_RATE = 8000;
    private static final int TALK_PACKET_SAMPLES = 800;
    private static final int TEXT_SIZE = 64;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String did;
    private String user;
    private String pwd;
    private String name;
    private volatile int status = SEP2P_API.STATUS_DISCONNECTED;
    private volatile int handle = -1;
    private volatile Session session;
    private boolean connected;
    private IAVListener avListener;
    private CameraConnectionListener cameraConnectionListener;
    private VersionListener versionListener;
    private CameraHandlerWIFIListener wifiListener;
    private volatile CameraConnectionChecker cameraConnectionChecker;
    private volatile TouchedViewGL videoView;
    private volatile AudioTrack audioTrack;
    private volatile boolean talking;
    private int[] pixels;
    private int frameWidth;
    private int frameHeight;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int initAPI(String packageName) {
        return SEP2P_API.initAPI(packageName, CallbackService.SDK_CALLBACK);
    }

    /**
     * Closes every session of every CamObj; initAPI must run again before the next connect.
     */
    public static void deinitAPI() {
        SEP2P_API.deinitAPI();
    }

    /**
     * Results come through {@link CallbackService.ILANSearch}, once a second per camera found.
     */
    public static int startSearchInLAN() {
        return SEP2P_API.startSearchInLAN();
    }

    public static int stopSearchInLAN() {
        return SEP2P_API.stopSearchInLAN();
    }

    public void regAVListener(IAVListener listener) {
        avListener = listener;
    }

    /**
     * Opens a new session with the current did, user and password, closing any earlier one.
     */
    public int connectDev() {
        closeSession();
        Session newSession = new Session();
        session = newSession;
        handle = SEP2P_API.connect(did, user, pwd, newSession);
        if (handle < 0) {
            CocoonLog.e(TAG, "connect failed: " + handle);
            newSession.onStatus(SEP2P_API.STATUS_CONNECT_FAILED);
        }
        return handle;
    }

    /**
     * Closes the session; no status message follows, the status just reads disconnected.
     */
    public void disconnectDev() {
        closeSession();
        status = SEP2P_API.STATUS_DISCONNECTED;
    }

    private void closeSession() {
        session = null;
        talking = false;
        releaseAudioTrack();
        if (handle >= 0) {
            SEP2P_API.disconnect(handle);
            handle = -1;
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Whether video can be started: the session is online.
     */
    public boolean isStartVideo() {
        return status == SEP2P_API.STATUS_ONLINE;
    }

    public void startVideo() {
        send(SEP2P_API.MSG_START_VIDEO, null);
    }

    /**
     * Asks for a snapshot first, so the last picture is kept for the next connection, then stops
     * the video.
     */
    public void stopVideo() {
        send(SEP2P_API.MSG_SNAPSHOT_REQ, null);
        send(SEP2P_API.MSG_STOP_VIDEO, null);
    }

    public void startAudio() {
        if (status != SEP2P_API.STATUS_ONLINE) {
            return;
        }
        if (audioTrack == null) {
            AudioTrack track = null;
            try {
                int size = Math.max(AudioTrack.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), AUDIO_RATE);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                track.play();
                audioTrack = track;
            } catch (RuntimeException e) {
                CocoonLog.e(TAG, "no audio output: " + e.getMessage());
                if (track != null) {
                    track.release();
                }
            }
        }
        send(SEP2P_API.MSG_START_AUDIO, null);
    }

    public void stopAudio() {
        send(SEP2P_API.MSG_STOP_AUDIO, null);
        releaseAudioTrack();
    }

    private void releaseAudioTrack() {
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                CocoonLog.e(TAG, e.getMessage());
            }
            track.release();
        }
    }

    /**
     * Starts talk-back: the microphone is recorded at 8 kHz and sent to the camera's speaker in
     * 100 ms packets until stopTalk.
     */
    public void startTalk() {
        if (talking || send(SEP2P_API.MSG_START_TALK, null) < 0) {
            return;
        }
        talking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordTalk();
            }
        }, "cam-talk").start();
    }

    public void stopTalk() {
        if (talking) {
            talking = false;
            send(SEP2P_API.MSG_STOP_TALK, null);
        }
    }

    private void recordTalk() {
        AudioRecord recorder = null;
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), TALK_PACKET_SAMPLES * 2);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                CocoonLog.e(TAG, "microphone not available");
                return;
            }
            recorder.startRecording();
            byte[] packet = new byte[TALK_PACKET_SAMPLES * 2];
            long start = SystemClock.elapsedRealtime();
            long samplesSent = 0;
            while (talking) {
                int read = recorder.read(packet, 0, packet.length);
                if (read > 0) {
                    byte[] data = new byte[read];
                    System.arraycopy(packet, 0, data, 0, read);
                    send(SEP2P_API.MSG_TALK_DATA, data);
                    samplesSent += read / 2;
                }
                // Keeps to real time when the recorder returns at once.
                long wait = start + samplesSent * 1000 / AUDIO_RATE - SystemClock.elapsedRealtime();
                Thread.sleep(Math.max(wait, read > 0 ? 0 : 20));
            }
        } catch (InterruptedException | RuntimeException e) {
            CocoonLog.e(TAG, "talk stopped: " + e.getMessage());
        } finally {
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
            }
        }
    }

    /**
     * Sets the camera parameters whose bit is on in mask (bit 0 resolution, then brightness,
     * contrast, hue, saturation, OSD, mode, flip). Resolution 2 is 640x480, 4 is 1280x720.
     */
    public void setCameraParam(int resolution, int brightness, int contrast, int hue, int saturation,
                               int osd, int mode, int flip, int mask) {
        ByteBuffer out = buffer(9 * 4);
        out.putInt(resolution).putInt(brightness).putInt(contrast).putInt(hue).putInt(saturation)
                .putInt(osd).putInt(mode).putInt(flip).putInt(mask);
        send(SEP2P_API.MSG_SET_CAMERA_PARAM_REQ, out.array());
    }

    public void getCameraParam() {
        send(SEP2P_API.MSG_GET_CAMERA_PARAM_REQ, null);
    }

    /**
     * The reply reaches the IAVListener as message 0x121 (MSG_GET_DEVICE_VERSION_RESP).
     */
    public void getVersionInfo() {
        send(SEP2P_API.MSG_GET_DEVICE_VERSION_REQ, null);
    }

    /**
     * Asks for the network the camera is on (reply 0x131) and the networks it can see
     * (reply 0x135: a little-endian count, then 204-byte records).
     */
    public void getWifiList() {
        send(SEP2P_API.MSG_GET_CURRENT_WIFI_REQ, null);
        send(SEP2P_API.MSG_GET_WIFI_LIST_REQ, null);
    }

    /**
     * Asks the camera to join a network; the reply 0x133 starts with 0 when it joined.
     */
    public void setCurrentWifi(int nEnable, String ssid, int nMode, int nAuthType, int nEncrypType, int nKeyFormat,
                               int nDefKey, String key1, String key2, String key3, String key4, int nKey1Bits,
                               int nKey2Bits, int nKey3Bits, int nKey4Bits, String wpaPsk) {
        ByteBuffer out = buffer(428);
        out.putInt(nEnable);
        putText(out, ssid);
        out.putInt(0).putInt(nMode).putInt(nAuthType).putInt(nEncrypType).putInt(nKeyFormat).putInt(nDefKey);
        putText(out, key1);
        putText(out, key2);
        putText(out, key3);
        putText(out, key4);
        out.putInt(nKey1Bits).putInt(nKey2Bits).putInt(nKey3Bits).putInt(nKey4Bits);
        putText(out, wpaPsk);
        send(SEP2P_API.MSG_SET_CURRENT_WIFI_REQ, out.array());
    }

    /**
     * Sets the camera's visitor and admin credentials; the admin password is the one later
     * connections must use.
     */
    public void setUserInfo(String visitorUser, String visitorPwd, String adminUser, String adminPwd) {
        ByteBuffer out = buffer(4 * TEXT_SIZE);
        putText(out, visitorUser);
        putText(out, visitorPwd);
        putText(out, adminUser);
        putText(out, adminPwd);
        send(SEP2P_API.MSG_SET_USER_INFO_REQ, out.array());
    }

    private int send(int msgType, byte[] data) {
        if (handle < 0) {
            return SEP2P_API.ERR_INVALID_HANDLE;
        }
        int result = SEP2P_API.sendRequest(handle, msgType, data, data == null ? 0 : data.length);
        if (result < 0) {
            CocoonLog.w(TAG, "request " + Integer.toHexString(msgType) + " not sent: " + result);
        }
        return result;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void putText(ByteBuffer out, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(UTF8);
        int length = Math.min(bytes.length, TEXT_SIZE - 1);
        out.put(bytes, 0, length);
        out.put(new byte[TEXT_SIZE - length]);
    }

    void setVideoView(TouchedViewGL view) {
        videoView = view;
    }

    /**
     * BT.601 I420 to ARGB.
     */
    private static void yuv420ToArgb(byte[] yuv, int width, int height, int[] argb) {
        int frameSize = width * height;
        int vStart = frameSize + frameSize / 4;
        for (int row = 0; row < height; row++) {
            int uvRow = (row >> 1) * (width >> 1);
            for (int col = 0; col < width; col++) {
                int y = Math.max((yuv[row * width + col] & 0xff) - 16, 0) * 1192;
                int u = (yuv[frameSize + uvRow + (col >> 1)] & 0xff) - 128;
                int v = (yuv[vStart + uvRow + (col >> 1)] & 0xff) - 128;
                int r = Math.min(Math.max(y + 1634 * v, 0), 262143);
                int g = Math.min(Math.max(y - 833 * v - 400 * u, 0), 262143);
                int b = Math.min(Math.max(y + 2066 * u, 0), 262143);
                argb[row * width + col] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    /**
     * The callbacks of one session; those of a session that was closed since are dropped, but for
     * its messages: the snapshot that stopVideo asks for may answer after the disconnect.
     */
    private class Session implements SEP2P_API.ISessionCallback {

        @Override
        public void onStatus(int newStatus) {
            if (session != this) {
                return;
            }
            int oldStatus = status;
            status = newStatus;
            CocoonLog.i(TAG, did + " status " + newStatus);
            if (newStatus != SEP2P_API.STATUS_CONNECTING && newStatus != SEP2P_API.STATUS_ONLINE) {
                handle = -1;
                talking = false;
                releaseAudioTrack();
            }
            if (avListener != null) {
                avListener.updateMsg(CamObj.this, MSG_STATUS_CHANGED, buffer(4).putInt(newStatus).array(), 4, newStatus);
                if (newStatus == SEP2P_API.STATUS_ONLINE) {
                    avListener.updateMsg(CamObj.this, MSG_CAMERA_READY, null, 0, 0);
                }
            }
            // A camera that was online and dropped the session: ask for a new connection.
            final CameraConnectionChecker checker = cameraConnectionChecker;
            if (oldStatus == SEP2P_API.STATUS_ONLINE && newStatus == SEP2P_API.STATUS_DISCONNECTED && checker != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checker.tryConnectingCamera();
                    }
                });
            }
        }

        @Override
        public void onMessage(int msgType, byte[] data, int size) {
            if (avListener != null) {
                avListener.updateMsg(CamObj.this, msgType, data, size, 0);
            }
        }

        @Override
        public void onVideoFrame(byte[] yuv420, int width, int height) {
            if (session != this) {
                return;
            }
            if (pixels == null || width != frameWidth || height != frameHeight) {
                frameWidth = width;
                frameHeight = height;
                pixels = new int[width * height];
                if (avListener != null) {
                    avListener.updateFrameInfo(CamObj.this, width, height);
                }
            }
            yuv420ToArgb(yuv420, width, height, pixels);
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (avListener != null) {
                avListener.updateBmpFrame(CamObj.this, yuv420, bitmap);
            }
            TouchedViewGL view = videoView;
            if (view != null) {
                view.showFrame(bitmap);
            }
        }

        @Override
        public void onAudioFrame(byte[] pcm, int size) {
            if (session != this) {
                return;
            }
            AudioTrack track = audioTrack;
            if (track != null) {
                track.write(pcm, 0, size);
            }
            ByteBuffer samples = ByteBuffer.wrap(pcm, 0, size).order(ByteOrder.LITTLE_ENDIAN);
            double sum = 0;
            int count = size / 2;
            for (int i = 0; i < count; i++) {
                double sample = samples.getShort();
                sum += sample * sample;
            }
            final int db = count == 0 ? 0 : (int) Math.max(0, 20 * Math.log10(Math.sqrt(sum / count)));
            final IAVListener listener = avListener;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getAudioValue(db);
                    }
                });
            }
        }
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setConnectionListner(CameraConnectionListener listener) {
        cameraConnectionListener = listener;
    }

    public CameraConnectionListener getCameraConnectionListener() {
        return cameraConnectionListener;
    }

    public VersionListener getVersionListener() {
        return versionListener;
    }

    public void setVersionListener(VersionListener versionListener) {
        this.versionListener = versionListener;
    }

    public CameraHandlerWIFIListener getWifiListener() {
        return wifiListener;
    }

    public void setCameraConnectionChecker(CameraConnectionChecker checker) {
        cameraConnectionChecker = checker;
    }
}
