/*
 * Eager singleton that converts strings to and from Base64 using the platform default charset.
 * encrypt rejects null or empty input with a NullPointerException, while decrypt turns such input
 * into an empty string.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.text.TextUtils;
import android.util.Base64;

public class StringEncryptor
{
	private static StringEncryptor stringEncryptor = new StringEncryptor();

	private StringEncryptor()
	{

	}

	public static StringEncryptor getInstance()
	{
		return stringEncryptor;
	}

	public String encrypt(String text) throws NullPointerException
	{
		if (TextUtils.isEmpty(text))
			throw new NullPointerException();

		// Base64.DEFAULT wraps long output across lines and ends it with a newline, and decode
		// accepts that form.
		return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
	}

	public String decrypt(String text)
	{
		if (TextUtils.isEmpty(text))
			return "";

		return new String(Base64.decode(text, Base64.DEFAULT));
	}
}
