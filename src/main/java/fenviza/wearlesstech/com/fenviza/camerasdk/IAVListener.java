package fenviza.wearlesstech.com.fenviza.camerasdk;

import android.graphics.Bitmap;

/**
 * Receives what a {@link CamObj} gets from its camera. Calls come on the camera SDK's thread,
 * except getAudioValue, which comes on the main thread.
 */
public interface IAVListener {

    /**
     * The decoded frame size, sent before the first frame and whenever it changes.
     */
    void updateFrameInfo(Object obj, int nWidth, int nHeigh);

    /**
     * Each video frame, as received (I420) and decoded.
     */
    void updateBmpFrame(Object obj, byte[] rawVideoData, Bitmap bmp);

    /**
     * A status change ({@link CamObj#MSG_STATUS_CHANGED}, the new status in pUserData), the camera
     * coming online ({@link CamObj#MSG_CAMERA_READY}) or a reply from the camera, by message type.
     */
    void updateMsg(Object obj, int nMsgType, byte[] pMsg, int nMsgSize, int pUserData);

    /**
     * The level of the camera's sound in dB while audio is on.
     */
    void getAudioValue(int value);
}
