// Stand-in for the camera vendor's P2P SDK (its native connection API), which is not served
// here. It reaches the one camera there is, the simulated SimCamera on this machine: LAN search
// probes once a second, sessions that log in with the camera's user and password and then report
// their status, requests by message type with byte payloads, and the camera's video (I420 frames)
// and audio (8 kHz 16-bit mono PCM). Every callback comes on the simulation's single thread.
package com.p2p;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SEP2P_API {

    // Session status, reported through ISessionCallback.onStatus
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_CONNECT_FAILED = 3;
    public static final int STATUS_DISCONNECTED = 4;
    public static final int STATUS_INVALID_ID = 5;
    public static final int STATUS_CONNECT_TIMEOUT = 6;
    public static final int STATUS_WRONG_PASSWORD = 8;
    public static final int STATUS_EXCEED_MAX_USER = 10;
    public static final int STATUS_ONLINE = 11;

    // Requests (sendRequest) and the camera's replies (ISessionCallback.onMessage)
    public static final int MSG_SET_CAMERA_PARAM_REQ = 0x110, MSG_SET_CAMERA_PARAM_RESP = 0x111;
    public static final int MSG_GET_CAMERA_PARAM_REQ = 0x112, MSG_GET_CAMERA_PARAM_RESP = 0x113;
    public static final int MSG_GET_DEVICE_VERSION_REQ = 0x120, MSG_GET_DEVICE_VERSION_RESP = 0x121;
    public static final int MSG_SNAPSHOT_REQ = 0x128, MSG_SNAPSHOT_RESP = 0x129;
    public static final int MSG_GET_CURRENT_WIFI_REQ = 0x130, MSG_GET_CURRENT_WIFI_RESP = 0x131;
    public static final int MSG_SET_CURRENT_WIFI_REQ = 0x132, MSG_SET_CURRENT_WIFI_RESP = 0x133;
    public static final int MSG_GET_WIFI_LIST_REQ = 0x134, MSG_GET_WIFI_LIST_RESP = 0x135;
    public static final int MSG_SET_USER_INFO_REQ = 0x140, MSG_SET_USER_INFO_RESP = 0x141;
    public static final int MSG_START_VIDEO = 0x150, MSG_STOP_VIDEO = 0x151;
    public static final int MSG_START_AUDIO = 0x152, MSG_STOP_AUDIO = 0x153;
    public static final int MSG_START_TALK = 0x154, MSG_STOP_TALK = 0x155, MSG_TALK_DATA = 0x156;

    // Camera events, reported through IGlobalCallback.onEvent
    public static final int EVENT_WIFI_CHANGED = 1;
    public static final int EVENT_REBOOTING = 2;

    public static final int ERR_OK = 0;
    public static final int ERR_NOT_INITIALIZED = -1;
    public static final int ERR_INVALID_HANDLE = -2;

    private static final long RETRY_MS = 1000;
    private static final long SEARCH_INTERVAL_MS = 1000;

    public interface IGlobalCallback {
        void onLANSearch(byte[] data, int size);

        void onEvent(String did, int eventType, int userData);
    }

    public interface ISessionCallback {
        void onStatus(int status);

        void onMessage(int msgType, byte[] data, int size);

        void onVideoFrame(byte[] yuv420, int width, int height);

        void onAudioFrame(byte[] pcm, int size);
    }

    static final class Session {
        final int handle;
        final String did;
        final ISessionCallback callback;
        volatile boolean open = true;
        volatile boolean online;
        boolean video, audio, talk;

        Session(int handle, String did, ISessionCallback callback) {
            this.handle = handle;
            this.did = did;
            this.callback = callback;
        }
    }

    private static volatile boolean initialized;
    private static volatile IGlobalCallback globalCallback;
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static ScheduledFuture<?> search;

    private SEP2P_API() {
    }

    public static synchronized int initAPI(String packageName, IGlobalCallback callback) {
        globalCallback = callback;
        initialized = true;
        return ERR_OK;
    }

    /**
     * Stops the search and closes every session, without status callbacks.
     */
    public static synchronized void deinitAPI() {
        stopSearchInLAN();
        for (Session session : new ArrayList<>(sessions.values())) {
            disconnect(session.handle);
        }
        initialized = false;
    }

    public static synchronized int startSearchInLAN() {
        if (!initialized) {
            return ERR_NOT_INITIALIZED;
        }
        if (search == null) {
            search = SimCamera.LOOP.scheduleWithFixedDelay(SimCamera.guard(() -> {
                byte[] answer = SimCamera.get().answerSearch();
                IGlobalCallback callback = globalCallback;
                if (answer != null && callback != null) {
                    callback.onLANSearch(answer, answer.length);
                }
            }), 0, SEARCH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
        return ERR_OK;
    }

    public static synchronized int stopSearchInLAN() {
        if (search != null) {
            search.cancel(false);
            search = null;
        }
        return ERR_OK;
    }

    /**
     * Opens a session to the camera with this id and returns its handle. The status goes to
     * connecting at once, is reported again each second while the camera cannot be reached, and
     * ends as online, invalid id, wrong password, too many users or timeout.
     */
    public static int connect(String did, final String user, final String pwd, ISessionCallback callback) {
        if (!initialized) {
            return ERR_NOT_INITIALIZED;
        }
        final Session session = new Session(nextHandle.getAndIncrement(), did, callback);
        sessions.put(session.handle, session);
        final long deadline = System.currentTimeMillis() + SimCamera.get().connectTimeoutMs();
        SimCamera.LOOP.execute(SimCamera.guard(() -> {
            if (session.open) {
                session.callback.onStatus(STATUS_CONNECTING);
                attempt(session, user, pwd, deadline);
            }
        }));
        return session.handle;
    }

    private static void attempt(final Session session, final String user, final String pwd, final long deadline) {
        if (!session.open) {
            return;
        }
        SimCamera camera = SimCamera.get();
        if (!camera.hasDid(session.did)) {
            drop(session, STATUS_INVALID_ID);
        } else if (!camera.isReachable()) {
            if (System.currentTimeMillis() >= deadline) {
                drop(session, STATUS_CONNECT_TIMEOUT);
            } else {
                SimCamera.LOOP.schedule(SimCamera.guard(() -> {
                    if (session.open) {
                        session.callback.onStatus(STATUS_CONNECTING);
                        attempt(session, user, pwd, deadline);
                    }
                }), RETRY_MS, TimeUnit.MILLISECONDS);
            }
        } else {
            int status = camera.login(session, user, pwd);
            if (status == STATUS_ONLINE) {
                session.online = true;
                session.callback.onStatus(STATUS_ONLINE);
            } else {
                drop(session, status);
            }
        }
    }

    /**
     * Ends a session from the camera's side and reports the final status.
     */
    static void drop(Session session, int status) {
        if (session.open) {
            session.open = false;
            session.online = false;
            sessions.remove(session.handle);
            session.callback.onStatus(status);
        }
    }

    static void raiseEvent(String did, int eventType) {
        IGlobalCallback callback = globalCallback;
        if (callback != null) {
            callback.onEvent(did, eventType, 0);
        }
    }

    public static void disconnect(int handle) {
        final Session session = sessions.remove(handle);
        if (session != null) {
            session.open = false;
            session.online = false;
            SimCamera.LOOP.execute(SimCamera.guard(() -> SimCamera.get().logout(session)));
        }
    }

    /**
     * Sends a request on an online session; the reply, if any, comes through onMessage.
     */
    public static int sendRequest(int handle, final int msgType, byte[] data, int size) {
        final Session session = sessions.get(handle);
        if (session == null || !session.online) {
            return ERR_INVALID_HANDLE;
        }
        final byte[] payload = new byte[data == null ? 0 : size];
        if (data != null) {
            System.arraycopy(data, 0, payload, 0, size);
        }
        SimCamera.LOOP.execute(SimCamera.guard(() -> SimCamera.get().onRequest(session, msgType, payload)));
        return ERR_OK;
    }
}
