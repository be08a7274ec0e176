// Stand-in for the camera itself (the baby-monitor camera on the home network), which cannot be
// had here: one simulated camera on this machine, reached through SEP2P_API and SEAT_API. It
// answers LAN search with its id and address, logs sessions in with user "admin" and its password
// (123456 until the app sets another), streams grey night-vision I420 frames of a breathing baby
// at its resolution and frame rate and breathing-noise audio, scans the Wi-Fi networks around it,
// joins one when asked with the right key (or when it hears a one-key config while on no Wi-Fi),
// reports its firmware version, and takes a firmware image over HTTP (digest auth, POST
// /cgi-bin/upgrade.cgi, part "setting_file"), then installs it and reboots.
//
// Its settings are System properties read when it is built (first use, or reset()):
//   fenviza.camera.id                COCO-123456-FENVZ
//   fenviza.camera.password          123456
//   fenviza.camera.powered           true
//   fenviza.camera.ethernet          true   (cable plugged in; without it only Wi-Fi reaches it)
//   fenviza.camera.wifi              ""     (SSID it has joined; must be one of the networks)
//   fenviza.camera.networks          HomeNet,4,82,homepass123;CafeFree,0,41,;Neighbour,2,35,n3ighb0ur
//                                    (ssid,authType,signal%,key per network around it)
//   fenviza.camera.version           cocoon_v1.0.5_20180101
//   fenviza.camera.host              127.0.0.1   fenviza.camera.httpPort  0 (any free port)
//   fenviza.camera.maxUsers 4   fenviza.camera.fps 4
//   fenviza.camera.connectTimeoutMs 10000   fenviza.camera.rebootMs 5000
package com.p2p;

import android.graphics.Bitmap;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SimCamera {

    private static final String TAG = "SimCamera";
    private static final String PREFIX = "fenviza.camera.";
    private static final String ADMIN = "admin";
    private static final String REALM = "SimCamera";
    private static final String UPGRADE_PATH = "/cgi-bin/upgrade.cgi";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern VERSION = Pattern.compile("[A-Za-z0-9_.-]*v\\d+(\\.\\d+)*_[A-Za-z0-9]+");
    private static final Pattern AUTH_FIELD = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");
    private static final long FLASH_MS = 1500;
    private static final long JOIN_MS = 2000;
    private static final int AUDIO_RATE = 8000;
    private static final int AUDIO_PACKET_MS = 100;

    /** The one thread all of the simulation (SDK and camera) runs on. */
    static final ScheduledExecutorService LOOP = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sim-camera");
        thread.setDaemon(true);
        return thread;
    });

    private static SimCamera instance;

    /** A network in the camera's radio range. */
    private static final class Network {
        final String ssid;
        final int authType;
        final int signal;
        final String key;

        Network(String ssid, int authType, int signal, String key) {
            this.ssid = ssid;
            this.authType = authType;
            this.signal = signal;
            this.key = key;
        }
    }

    private final String did;
    private final String host;
    private final int maxUsers;
    private final int fps;
    private final long connectTimeoutMs;
    private final long rebootMs;
    private final List<Network> networks = new ArrayList<>();
    private volatile String password;
    private volatile String version;
    private volatile boolean powered;
    private volatile boolean ethernet;
    private volatile String currentSsid = "";
    private String currentKey = "";
    private volatile long rebootUntil;
    // resolution, brightness, contrast, hue, saturation, osd, mode, flip
    private final int[] params = {2, 128, 128, 128, 128, 0, 0, 0};
    private final List<SEP2P_API.Session> sessions = new ArrayList<>();
    private final Set<String> nonces = Collections.synchronizedSet(new HashSet<String>());
    private final Random random = new Random();
    private HttpServer web;
    private ScheduledFuture<?> videoTask, audioTask;
    private long talkBytes;

    private SimCamera() {
        did = setting("id", "COCO-123456-FENVZ");
        password = setting("password", "123456");
        powered = Boolean.parseBoolean(setting("powered", "true"));
        ethernet = Boolean.parseBoolean(setting("ethernet", "true"));
        version = setting("version", "cocoon_v1.0.5_20180101");
        host = setting("host", "127.0.0.1");
        maxUsers = Integer.parseInt(setting("maxUsers", "4"));
        fps = Math.max(1, Integer.parseInt(setting("fps", "4")));
        connectTimeoutMs = Long.parseLong(setting("connectTimeoutMs", "10000"));
        rebootMs = Long.parseLong(setting("rebootMs", "5000"));
        for (String entry : setting("networks", "HomeNet,4,82,homepass123;CafeFree,0,41,;Neighbour,2,35,n3ighb0ur").split(";")) {
            String[] f = entry.split(",", -1);
            if (f.length >= 3 && !f[0].isEmpty()) {
                networks.add(new Network(f[0], Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()), f.length > 3 ? f[3] : ""));
            }
        }
        Network joined = findNetwork(setting("wifi", ""));
        if (joined != null) {
            currentSsid = joined.ssid;
            currentKey = joined.key;
        }
        try {
            web = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(setting("httpPort", "0"))), 0);
            web.createContext(UPGRADE_PATH, this::onUpgrade);
            web.start();
        } catch (IOException e) {
            Log.e(TAG, "web server not started: " + e.getMessage());
        }
    }

    private static String setting(String key, String def) {
        return System.getProperty(PREFIX + key, def);
    }

    public static synchronized SimCamera get() {
        if (instance == null) {
            instance = new SimCamera();
        }
        return instance;
    }

    /**
     * Unplugs the current camera (its sessions just end) and builds a new one from the settings.
     */
    public static synchronized void reset() {
        if (instance != null) {
            final SimCamera old = instance;
            instance = null;
            LOOP.execute(guard(old::shutdown));
        }
        get();
    }

    static Runnable guard(final Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "simulation task failed", e);
            }
        };
    }

    private void shutdown() {
        if (web != null) {
            web.stop(0);
        }
        for (SEP2P_API.Session session : sessions) {
            session.open = false;
            session.online = false;
        }
        sessions.clear();
        updateStreams();
    }

    // ---- state a test can drive or read ----

    /** Switches the camera on or off; switching off ends every session as disconnected. */
    public void setPowered(final boolean on) {
        LOOP.execute(guard(() -> {
            powered = on;
            if (!on) {
                dropAll();
            }
        }));
    }

    public String getDid() {
        return did;
    }

    public String getPassword() {
        return password;
    }

    public String getVersion() {
        return version;
    }

    public String getCurrentSsid() {
        return currentSsid;
    }

    public long getTalkBytes() {
        return talkBytes;
    }

    // ---- what SEP2P_API and SEAT_API ask ----

    long connectTimeoutMs() {
        return connectTimeoutMs;
    }

    boolean hasDid(String id) {
        return did.equalsIgnoreCase(id);
    }

    boolean isReachable() {
        return powered && System.currentTimeMillis() >= rebootUntil && (ethernet || !currentSsid.isEmpty());
    }

    /** The camera's address as its web server answers: host, with the port unless it is 80. */
    String address() {
        int port = web == null ? 80 : web.getAddress().getPort();
        return port == 80 ? host : host + ":" + port;
    }

    byte[] answerSearch() {
        if (!isReachable()) {
            return null;
        }
        ByteBuffer out = buffer(SEARCH_RESP.SIZE);
        putString(out, did, SEARCH_RESP.DID_SIZE);
        putString(out, address(), SEARCH_RESP.ADDR_SIZE);
        return out.array();
    }

    int login(SEP2P_API.Session session, String user, String pwd) {
        if (sessions.size() >= maxUsers) {
            return SEP2P_API.STATUS_EXCEED_MAX_USER;
        }
        if (!ADMIN.equals(user) || !password.equals(pwd)) {
            return SEP2P_API.STATUS_WRONG_PASSWORD;
        }
        sessions.add(session);
        return SEP2P_API.STATUS_ONLINE;
    }

    void logout(SEP2P_API.Session session) {
        sessions.remove(session);
        updateStreams();
    }

    private void dropAll() {
        for (SEP2P_API.Session session : new ArrayList<>(sessions)) {
            SEP2P_API.drop(session, SEP2P_API.STATUS_DISCONNECTED);
        }
        sessions.clear();
        updateStreams();
    }

    void onRequest(SEP2P_API.Session session, int msgType, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        switch (msgType) {
            case SEP2P_API.MSG_SET_CAMERA_PARAM_REQ: {
                int[] values = new int[params.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.getInt();
                }
                int mask = in.getInt();
                int result = 0;
                for (int i = 0; i < params.length; i++) {
                    if ((mask & (1 << i)) != 0) {
                        if (i == 0 && frameSize(values[0]) == null) {
                            result = -1;
                        } else {
                            params[i] = values[i];
                        }
                    }
                }
                reply(session, SEP2P_API.MSG_SET_CAMERA_PARAM_RESP, buffer(4).putInt(result).array());
                break;
            }
            case SEP2P_API.MSG_GET_CAMERA_PARAM_REQ: {
                ByteBuffer out = buffer(params.length * 4);
                for (int value : params) {
                    out.putInt(value);
                }
                reply(session, SEP2P_API.MSG_GET_CAMERA_PARAM_RESP, out.array());
                break;
            }
            case SEP2P_API.MSG_GET_DEVICE_VERSION_REQ: {
                ByteBuffer out = buffer(MSG_GET_DEVICE_VERSION_RESP.SIZE);
                putString(out, "SEP2P-SIM 1.0", 32);
                putString(out, version, 64);
                reply(session, SEP2P_API.MSG_GET_DEVICE_VERSION_RESP, out.array());
                break;
            }
            case SEP2P_API.MSG_SNAPSHOT_REQ:
                reply(session, SEP2P_API.MSG_SNAPSHOT_RESP, snapshot());
                break;
            case SEP2P_API.MSG_GET_CURRENT_WIFI_REQ:
                reply(session, SEP2P_API.MSG_GET_CURRENT_WIFI_RESP, currentWifi());
                break;
            case SEP2P_API.MSG_SET_CURRENT_WIFI_REQ:
                reply(session, SEP2P_API.MSG_SET_CURRENT_WIFI_RESP, new byte[]{(byte) setWifi(data), 0, 0, 0});
                break;
            case SEP2P_API.MSG_GET_WIFI_LIST_REQ:
                reply(session, SEP2P_API.MSG_GET_WIFI_LIST_RESP, wifiList());
                break;
            case SEP2P_API.MSG_SET_USER_INFO_REQ: {
                // char visitorUser[64], visitorPwd[64], adminUser[64], adminPwd[64]
                String adminUser = com.utility.Convert.byteArrayToString(data, 128, 64);
                String adminPwd = com.utility.Convert.byteArrayToString(data, 192, 64);
                int result = -1;
                if (ADMIN.equals(adminUser) && !adminPwd.isEmpty()) {
                    password = adminPwd;
                    result = 0;
                }
                reply(session, SEP2P_API.MSG_SET_USER_INFO_RESP, buffer(4).putInt(result).array());
                break;
            }
            case SEP2P_API.MSG_START_VIDEO:
            case SEP2P_API.MSG_STOP_VIDEO:
                session.video = msgType == SEP2P_API.MSG_START_VIDEO && session.open;
                updateStreams();
                break;
            case SEP2P_API.MSG_START_AUDIO:
            case SEP2P_API.MSG_STOP_AUDIO:
                session.audio = msgType == SEP2P_API.MSG_START_AUDIO && session.open;
                updateStreams();
                break;
            case SEP2P_API.MSG_START_TALK:
            case SEP2P_API.MSG_STOP_TALK:
                session.talk = msgType == SEP2P_API.MSG_START_TALK && session.open;
                break;
            case SEP2P_API.MSG_TALK_DATA:
                if (session.talk) {
                    talkBytes += data.length;
                }
                break;
            default:
                Log.w(TAG, "unknown request " + Integer.toHexString(msgType));
                break;
        }
    }

    private static void reply(SEP2P_API.Session session, int msgType, byte[] data) {
        session.callback.onMessage(msgType, data, data.length);
    }

    // ---- Wi-Fi ----

    private Network findNetwork(String ssid) {
        for (Network network : networks) {
            if (network.ssid.equals(ssid)) {
                return network;
            }
        }
        return null;
    }

    /** Open networks (auth 0) take any key; the others only their own. */
    private Network joinable(String ssid, String key) {
        Network network = findNetwork(ssid);
        if (network == null || (network.authType != 0 && !network.key.equals(key))) {
            return null;
        }
        return network;
    }

    private byte[] currentWifi() {
        Network network = findNetwork(currentSsid);
        ByteBuffer out = buffer(MSG_GET_CURRENT_WIFI_RESP.SIZE);
        out.putInt(network == null ? 0 : 1);
        putString(out, currentSsid, 64);
        out.putInt(0).putInt(0).putInt(network == null ? 0 : network.authType).putInt(0).putInt(0).putInt(0);
        boolean wpa = network != null && network.authType >= 2;
        putString(out, wpa ? "" : currentKey, 64);
        out.position(MSG_GET_CURRENT_WIFI_RESP.OFF_WPA_PSK);
        putString(out, wpa ? currentKey : "", 64);
        return out.array();
    }

    /** Returns 0 when the camera joined the network, 1 when it could not. */
    private int setWifi(byte[] request) {
        int enable = com.utility.Convert.byteArrayToInt_Little(request, MSG_GET_CURRENT_WIFI_RESP.OFF_ENABLE);
        String ssid = com.utility.Convert.byteArrayToString(request, MSG_GET_CURRENT_WIFI_RESP.OFF_SSID, 64);
        int authType = com.utility.Convert.byteArrayToInt_Little(request, MSG_GET_CURRENT_WIFI_RESP.OFF_AUTH);
        String key = authType >= 2
                ? com.utility.Convert.byteArrayToString(request, MSG_GET_CURRENT_WIFI_RESP.OFF_WPA_PSK, 64)
                : com.utility.Convert.byteArrayToString(request, MSG_GET_CURRENT_WIFI_RESP.OFF_KEY1, 64);
        Network network = enable == 1 ? joinable(ssid, key) : null;
        if (network == null) {
            return 1;
        }
        join(network, key);
        return 0;
    }

    private void join(Network network, String key) {
        currentSsid = network.ssid;
        currentKey = key;
        SEP2P_API.raiseEvent(did, SEP2P_API.EVENT_WIFI_CHANGED);
    }

    private byte[] wifiList() {
        ByteBuffer out = buffer(4 + networks.size() * SEP2P_RESULT_WIFI_INFO.SIZE);
        out.putInt(networks.size());
        for (Network network : networks) {
            int start = out.position();
            putString(out, network.ssid, 64);
            int hash = network.ssid.hashCode();
            putString(out, String.format("02:%02x:%02x:%02x:%02x:%02x", hash >>> 24 & 0xff, hash >>> 16 & 0xff,
                    hash >>> 8 & 0xff, hash & 0xff, network.ssid.length() & 0xff), 20);
            out.putInt(network.authType);
            putString(out, String.valueOf(network.signal), 16);
            putString(out, String.valueOf(network.signal / 2 - 100), 16);
            out.putInt(0);
            out.position(start + SEP2P_RESULT_WIFI_INFO.SIZE);
        }
        return out.array();
    }

    /**
     * A one-key (sound or smartlink) config heard by the camera. Only a camera on no Wi-Fi
     * listens; it joins after a moment if the network is around and the key is right, and then
     * tells the sender its id.
     */
    public void hearWifiConfig(final String ssid, final String key, final com.smarteye.SEAT_API.IConfigSuccess listener) {
        LOOP.schedule(guard(() -> {
            if (!powered || !currentSsid.isEmpty()) {
                return;
            }
            Network network = joinable(ssid, key);
            if (network != null) {
                join(network, key);
                if (listener != null) {
                    listener.toastMsg(did);
                }
            }
        }), JOIN_MS, TimeUnit.MILLISECONDS);
    }

    // ---- video and audio ----

    private static int[] frameSize(int resolution) {
        switch (resolution) {
            case 1:
                return new int[]{320, 240};
            case 2:
                return new int[]{640, 480};
            case 4:
                return new int[]{1280, 720};
            default:
                return null;
        }
    }

    private void updateStreams() {
        boolean video = false, audio = false;
        for (SEP2P_API.Session session : sessions) {
            video |= session.open && session.video;
            audio |= session.open && session.audio;
        }
        if (video && videoTask == null) {
            videoTask = LOOP.scheduleAtFixedRate(guard(this::sendFrame), 0, 1000 / fps, TimeUnit.MILLISECONDS);
        } else if (!video && videoTask != null) {
            videoTask.cancel(false);
            videoTask = null;
        }
        if (audio && audioTask == null) {
            audioTask = LOOP.scheduleAtFixedRate(guard(this::sendAudio), 0, AUDIO_PACKET_MS, TimeUnit.MILLISECONDS);
        } else if (!audio && audioTask != null) {
            audioTask.cancel(false);
            audioTask = null;
        }
    }

    /**
     * The picture's luma: a dim cot lit from above, the baby as an ellipse whose size follows a
     * 4 s breathing cycle, and a bar that crosses the picture every few seconds.
     */
    private byte[] luma(int w, int h, long now) {
        byte[] y = new byte[w * h];
        double breath = Math.sin(2 * Math.PI * (now % 4000) / 4000.0);
        long rx = (long) (w / 5 * (1 + 0.06 * breath)), ry = (long) (h / 4 * (1 + 0.06 * breath));
        int bar = (int) (now / 20 % w);
        for (int row = 0; row < h; row++) {
            long dy = row - h / 2;
            long limit = rx * rx * ry * ry - dy * dy * rx * rx;
            int background = 30 + 60 * row / h;
            for (int col = 0; col < w; col++) {
                long dx = col - w / 2;
                int value = dx * dx * ry * ry <= limit ? 190 : background;
                if (col >= bar && col < bar + 4) {
                    value += 40;
                }
                y[row * w + col] = (byte) value;
            }
        }
        return y;
    }

    private void sendFrame() {
        int[] size = frameSize(params[0]);
        int w = size[0], h = size[1];
        byte[] frame = new byte[w * h * 3 / 2];
        System.arraycopy(luma(w, h, System.currentTimeMillis()), 0, frame, 0, w * h);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (SEP2P_API.Session session : new ArrayList<>(sessions)) {
            if (session.open && session.video) {
                session.callback.onVideoFrame(frame, w, h);
            }
        }
    }

    private void sendAudio() {
        int samples = AUDIO_RATE * AUDIO_PACKET_MS / 1000;
        double breath = 0.5 + 0.5 * Math.sin(2 * Math.PI * (System.currentTimeMillis() % 4000) / 4000.0);
        ByteBuffer pcm = buffer(samples * 2);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (random.nextGaussian() * (150 + 900 * breath)));
        }
        byte[] data = pcm.array();
        for (SEP2P_API.Session session : new ArrayList<>(sessions)) {
            if (session.open && session.audio) {
                session.callback.onAudioFrame(data, data.length);
            }
        }
    }

    private byte[] snapshot() {
        int[] size = frameSize(params[0]);
        int w = size[0], h = size[1];
        byte[] y = luma(w, h, System.currentTimeMillis());
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int v = y[i] & 0xff;
            argb[i] = 0xff000000 | v << 16 | v << 8 | v;
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return jpeg.toByteArray();
    }

    // ---- firmware upgrade over HTTP ----

    private void onUpgrade(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (!isReachable()) {
            // A camera that is off or rebooting does not answer.
            exchange.close();
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "");
            return;
        }
        if (!authorized(exchange)) {
            String nonce = Long.toHexString(new SecureRandom().nextLong());
            nonces.add(nonce);
            exchange.getResponseHeaders().add("WWW-Authenticate",
                    "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\", algorithm=MD5");
            send(exchange, 401, "Unauthorised 401");
            return;
        }
        String newVersion = imageVersion(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (newVersion == null) {
            send(exchange, 200, "var UpdateRet=1;");
            return;
        }
        send(exchange, 200, "var UpdateRet=0;");
        LOOP.schedule(guard(() -> install(newVersion)), FLASH_MS, TimeUnit.MILLISECONDS);
    }

    private void install(String newVersion) {
        Log.i(TAG, "installing " + newVersion + " over " + version);
        version = newVersion;
        rebootUntil = System.currentTimeMillis() + rebootMs;
        SEP2P_API.raiseEvent(did, SEP2P_API.EVENT_REBOOTING);
        dropAll();
    }

    /** HTTP digest (RFC 2617, MD5) for user admin and the camera's password. */
    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher m = AUTH_FIELD.matcher(header.substring(7));
        while (m.find()) {
            fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String nonce = fields.get("nonce");
        if (!ADMIN.equals(fields.get("username")) || nonce == null || !nonces.contains(nonce) || fields.get("response") == null) {
            return false;
        }
        String ha1 = md5(ADMIN + ":" + fields.get("realm") + ":" + password);
        String ha2 = md5(exchange.getRequestMethod() + ":" + fields.get("uri"));
        String qop = fields.get("qop");
        String expected = qop == null ? md5(ha1 + ":" + nonce + ":" + ha2)
                : md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":" + qop + ":" + ha2);
        return expected.equalsIgnoreCase(fields.get("response"));
    }

    /**
     * The version an image carries: its first line, or else the uploaded file's name without its
     * extension, when that reads like name_v1.2.3_date; null for anything else.
     */
    private static String imageVersion(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, LATIN1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"setting_file\"")) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            String firstLine = content.split("\r?\n", 2)[0].trim();
            if (VERSION.matcher(firstLine).matches()) {
                return firstLine;
            }
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
            if (name.find()) {
                String fileName = name.group(1).replaceAll("\\.[A-Za-z]+$", "");
                if (VERSION.matcher(fileName).matches()) {
                    return fileName;
                }
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- record writing ----

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A NUL-padded text field of a fixed size, cut to size - 1 bytes. */
    private static void putString(ByteBuffer out, String text, int size) {
        byte[] bytes = text.getBytes(UTF8);
        int length = Math.min(bytes.length, size - 1);
        out.put(bytes, 0, length);
        out.put(new byte[size - length]);
    }
}
