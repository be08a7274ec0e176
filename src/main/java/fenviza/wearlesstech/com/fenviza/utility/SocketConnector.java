/*
 * Keeps one WebSocket connection at a time and relays its events to a SocketConnectorInterface
 * listener. The client field is static, so calling createWebSocketClient on any instance closes
 * the connection made before it. Each client gets ten-second connect and read timeouts, an Origin
 * header and automatic reconnection after three seconds.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import java.net.URI;
import java.net.URISyntaxException;

import tech.gusavila92.websocketclient.WebSocketClient;

public class SocketConnector
{
	private final int CONNECTION_TIMEOUT = 10 * 1000;
	private final int READ_TIMEOUT = 10 * 1000;
	private static WebSocketClient webSocketClient;
	private boolean isSocketOpen;
	private final int WAIT_TIME = 3000;




	public void createWebSocketClient(String url, final SocketConnectorInterface socketConnectorInterface)
	{

		URI uri;

		try
		{
			uri = new URI(url);
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
			// A malformed URL is printed and ignored, and any existing connection stays open.
			return;
		}

		if(webSocketClient!=null)
		{
			webSocketClient.close();
			webSocketClient=null;
		}

		webSocketClient = new WebSocketClient(uri) {
			@Override
			public void onOpen() {
				// On open, a fixed greeting text is sent before the listener's onSocketOpened is
				// called.
				isSocketOpen = true;

				send("Hello, World!");

				socketConnectorInterface.onSocketOpened();
			}

			@Override
			public void onTextReceived(String s) {
				// Text frames go to the listener unchanged; binary, ping and pong frames are
				// dropped.
				socketConnectorInterface.sendSocketData(s);
			}

			@Override
			public void onBinaryReceived(byte[] data) {
			}

			@Override
			public void onPingReceived(byte[] data) {
			}

			@Override
			public void onPongReceived(byte[] data) {
			}

			@Override
			public void onException(Exception e) {
				// Both errors and a close from the server clear the open flag before telling the
				// listener.
				isSocketOpen = false;

				socketConnectorInterface.sendError(e.getMessage());
			}

			@Override
			public void onCloseReceived() {
				isSocketOpen = false;
				socketConnectorInterface.socketClosed();
			}
		};
		webSocketClient.setConnectTimeout(CONNECTION_TIMEOUT);
		webSocketClient.setReadTimeout(READ_TIMEOUT);
		webSocketClient.addHeader("Origin", "http://developer.example.com");
		webSocketClient.enableAutomaticReconnection(WAIT_TIME);
		webSocketClient.connect();
	}

	public void closeSocketConnection()
	{
		if(webSocketClient!=null)
		{
			webSocketClient.close();
			webSocketClient=null;
			isSocketOpen = false;
		}
	}

	

}
