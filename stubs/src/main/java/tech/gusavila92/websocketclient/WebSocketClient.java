// Stand-in for tech.gusavila92.websocketclient.WebSocketClient, which is not served here: the
// members SocketConnector calls, handing on to an OkHttp WebSocket. Callbacks come on OkHttp's
// threads. After a failure, if automatic reconnection is on and close() was not called, it
// connects again after the wait time. OkHttp answers pings itself, so onPingReceived and
// onPongReceived are never called.
package tech.gusavila92.websocketclient;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Each connect() opens a new OkHttp WebSocket with a fresh Listener, and callbacks from any older
 * listener are dropped. After close(), neither onCloseReceived nor onException is passed on.
 * Timeouts are read only by the first connect(), which builds the one OkHttpClient that every
 * reconnect reuses.
 */
public abstract class WebSocketClient {

    private static final int NORMAL_CLOSURE = 1000;

    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeout;
    private int readTimeout;
    private long reconnectWaitTime = -1;
    private volatile boolean closedByUser;
    private OkHttpClient client;
    private volatile WebSocket webSocket;
    private volatile Listener currentListener;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void setConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    public void setReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void enableAutomaticReconnection(long waitTimeMillis) {
        reconnectWaitTime = waitTimeMillis;
    }

    public synchronized void connect() {
        closedByUser = false;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        Request.Builder request = new Request.Builder().url(uri.toString());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        currentListener = new Listener();
        webSocket = client.newWebSocket(request.build(), currentListener);
    }

    public void send(String message) {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send(message);
        }
    }

    public void close() {
        closedByUser = true;
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, null);
        }
    }

    private void scheduleReconnection() {
        if (reconnectWaitTime < 0 || closedByUser) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(reconnectWaitTime);
                } catch (InterruptedException e) {
                    return;
                }
                if (!closedByUser) {
                    connect();
                }
            }
        }, "WebSocketClient-reconnect");
        thread.setDaemon(true);
        thread.start();
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            if (this == currentListener) {
                webSocket = socket;
                WebSocketClient.this.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (this == currentListener) {
                onTextReceived(text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (this == currentListener) {
                onBinaryReceived(bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(NORMAL_CLOSURE, null);
            if (this == currentListener && !closedByUser) {
                onCloseReceived();
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (this == currentListener && !closedByUser) {
                onException(t instanceof Exception ? (Exception) t : new Exception(t));
                scheduleReconnection();
            }
        }
    }
}
