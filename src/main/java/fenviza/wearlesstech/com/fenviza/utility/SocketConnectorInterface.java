/*
 * Callbacks for a socket owner: incoming text, errors, open and close events, and a refresh
 * request.
 */
package fenviza.wearlesstech.com.fenviza.utility;

public interface SocketConnectorInterface
{
	public void refreshSocket();
	public void sendSocketData(String data);
	public void sendError(String error);
	public void onSocketOpened();
	public void socketClosed();
}
