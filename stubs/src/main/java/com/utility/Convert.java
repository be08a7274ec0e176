// Stand-in for the camera vendor's byte helper class (com.utility.Convert), which is not served
// here: the conversions that CameraHandler and the com.p2p record classes use to read the
// little-endian, NUL-padded records the camera sends.
package com.utility;

import java.nio.charset.Charset;

public class Convert {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The first four bytes as a little-endian int: {1, 2, 0, 0} gives 513.
     */
    public static int byteArrayToInt_Little(byte[] byts) {
        return byteArrayToInt_Little(byts, 0);
    }

    public static int byteArrayToInt_Little(byte[] byts, int offset) {
        return (byts[offset] & 0xff) | (byts[offset + 1] & 0xff) << 8
                | (byts[offset + 2] & 0xff) << 16 | (byts[offset + 3] & 0xff) << 24;
    }

    /**
     * A fixed-size text field: the bytes up to the first NUL (or the field end), as UTF-8.
     */
    public static String byteArrayToString(byte[] byts, int offset, int length) {
        int end = offset;
        while (end < offset + length && end < byts.length && byts[end] != 0) {
            end++;
        }
        return new String(byts, offset, end - offset, UTF8);
    }
}
