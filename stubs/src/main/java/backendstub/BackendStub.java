// Backend stand-in: the backend server the app talks to (its REST API, the movements websocket and
// the S3 object store), run on one loopback port from in-memory state that the requests change.
// Tests and the launcher start and stop it here and use the static members below to add records
// (activities, video stories, movements, S3 objects) and to read the state.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import fenviza.wearlesstech.com.fenviza.BuildConfig;
import fenviza.wearlesstech.com.fenviza.models.movementmodel.Movement;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.Video;

public final class BackendStub {

    /** The port of BuildConfig.BASE_URL (8089). */
    public static final int DEFAULT_PORT = URI.create(BuildConfig.BASE_URL).getPort();

    /**
     * System properties holding the version rules that GET api/v1/tools/android answers with.
     * Unset, the minimum and latest versions are the app's BuildConfig.VERSION_NAME (no upgrade).
     */
    public static final String MINIMUM_VERSION = "backendstub.minimum_version";
    public static final String LATEST_VERSION = "backendstub.latest_version";
    public static final String FIRMWARE_VERSION = "backendstub.firmware_version";
    public static final String FIRMWARE_FILENAME = "backendstub.firmware_filename";

    static final Gson GSON = new Gson();
    static final Object LOCK = new Object();

    private static HttpServer httpServer;
    private static ExecutorService executor;
    private static MovementSocket front;
    private static S3Handler s3;

    static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Device> devices = new LinkedHashMap<>();
    static final List<Invitation> invitations = new ArrayList<>();
    static int nextId = 1;

    private BackendStub() {
    }

    /** A parent account. */
    public static final class Account {
        public final int id;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String phoneNumber;
        public String imageUrl;
        public String timeZone;
        public String deviceType;
        public String deviceToken;
        public String vendorId;
        public String sessionId;
        public String lastActiveDevice;
        public String versionNumber;
        public Integer buildNumber;
        /** Tokens handed out by sign-up and log-in, until log-out. */
        public final Set<String> tokens = new LinkedHashSet<>();
        public int passwordResetRequests;
        public JsonObject notificationSettings;
        /** device id -> push notifications on. */
        public final Map<String, Boolean> pushNotifications = new LinkedHashMap<>();
        public final List<String> ignoredStates = new ArrayList<>();
        /** The state-transition requests as sent. */
        public final List<JsonObject> stateTransitions = new ArrayList<>();

        Account(int id) {
            this.id = id;
        }
    }

    /** A camera known to the server. */
    public static final class Device {
        public final String id;
        public String password;
        public boolean defaultPassword = true;
        public String manufacturer;
        public Integer ownerId;
        /** The last baby profile sent for this camera, or null. */
        public JsonObject babyProfile;
        public String firmwareVersion;
        /** Firmware success and error reports as sent. */
        public final List<JsonObject> firmwareReports = new ArrayList<>();
        final List<JsonElement> activities = new ArrayList<>();
        final List<JsonElement> videos = new ArrayList<>();

        Device(String id) {
            this.id = id;
        }
    }

    /** An invitation of an email address to a camera. */
    public static final class Invitation {
        public final String deviceId;
        public final String email;
        public final int invitedBy;
        public boolean accepted;

        Invitation(String deviceId, String email, int invitedBy) {
            this.deviceId = deviceId;
            this.email = email;
            this.invitedBy = invitedBy;
        }
    }

    public static void start() throws IOException {
        start(DEFAULT_PORT);
    }

    /** Starts with empty state on 127.0.0.1:port (0 picks a free port; see getPort). */
    public static void start(int port) throws IOException {
        synchronized (LOCK) {
            stop();
            accounts.clear();
            devices.clear();
            invitations.clear();
            nextId = 1;
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "backendstub-http");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            s3 = new S3Handler();
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
            httpServer.createContext("/api/", new ApiHandler());
            httpServer.createContext("/", s3);
            httpServer.setExecutor(executor);
            httpServer.start();
            try {
                front = new MovementSocket(port, httpServer.getAddress().getPort());
            } catch (IOException e) {
                stop();
                throw e;
            }
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (front != null) {
                front.close();
                front = null;
            }
            if (httpServer != null) {
                httpServer.stop(0);
                httpServer = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    public static int getPort() {
        return front == null ? -1 : front.getPort();
    }

    /** Sets the version rules (null clears one). */
    public static void setVersionRules(String minimumVersion, String latestVersion,
                                       String firmwareVersion, String firmwareFilename) {
        setProperty(MINIMUM_VERSION, minimumVersion);
        setProperty(LATEST_VERSION, latestVersion);
        setProperty(FIRMWARE_VERSION, firmwareVersion);
        setProperty(FIRMWARE_FILENAME, firmwareFilename);
    }

    private static void setProperty(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    /** Makes a camera known to the server with its factory (default) password, not yet registered. */
    public static Device addDevice(String deviceId, String defaultPassword) {
        synchronized (LOCK) {
            Device device = device(deviceId, true);
            device.password = defaultPassword;
            return device;
        }
    }

    /**
     * Adds a record to a camera's activity log, with the fields of the app's Activity model;
     * timeStamp is in epoch seconds, the unit of the app's from/to query.
     */
    public static void addActivity(String deviceId, long timeStamp, String message, String imageUrl, String gifUrl) {
        synchronized (LOCK) {
            device(deviceId, true).activities.add(ApiHandler.obj("time_stamp", timeStamp, "message", message,
                    "image_url", imageUrl, "gif_url", gifUrl));
        }
    }

    /** Adds a video story to a camera. */
    public static void addVideo(String deviceId, Video video) {
        synchronized (LOCK) {
            device(deviceId, true).videos.add(GSON.toJsonTree(video));
        }
    }

    /** Sends a movement frame to every movements websocket open for the camera; returns how many got it. */
    public static int pushMovement(String deviceId, Movement movement) {
        return front == null ? 0 : front.send(deviceId, GSON.toJson(movement));
    }

    /** How many movements websockets are open for the camera. */
    public static int movementClients(String deviceId) {
        return front == null ? 0 : front.countClients(deviceId);
    }

    public static void putObject(String bucket, String key, byte[] bytes, String contentType) {
        s3.objects.put(bucket + "/" + key, new S3Handler.S3Object(bytes, contentType));
    }

    /** The bytes of an S3 object, or null. */
    public static byte[] getObject(String bucket, String key) {
        S3Handler.S3Object object = s3 == null ? null : s3.objects.get(bucket + "/" + key);
        return object == null ? null : object.bytes;
    }

    /** The keys ("bucket/key") of the S3 objects. */
    public static List<String> objectNames() {
        return s3 == null ? new ArrayList<String>() : new ArrayList<>(s3.objects.keySet());
    }

    public static List<Account> accounts() {
        synchronized (LOCK) {
            return new ArrayList<>(accounts.values());
        }
    }

    /** The account with this email (any case), or null. */
    public static Account account(String email) {
        synchronized (LOCK) {
            for (Account account : accounts.values()) {
                if (account.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                    return account;
                }
            }
            return null;
        }
    }

    /** The camera with this id, or null. */
    public static Device device(String deviceId) {
        synchronized (LOCK) {
            return devices.get(deviceId);
        }
    }

    public static List<Invitation> invitations() {
        synchronized (LOCK) {
            return new ArrayList<>(invitations);
        }
    }

    static Device device(String deviceId, boolean create) {
        Device device = devices.get(deviceId);
        if (device == null && create) {
            device = new Device(deviceId);
            devices.put(deviceId, device);
        }
        return device;
    }
}
