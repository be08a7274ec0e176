/*
 * Builds a random string of the given length from a 41-character set using SecureRandom; a length
 * of zero or less gives an empty string.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordGenerator {
    private static final String PASSWORD_CHARACTER = "abcdefghijklmnopqrstuvwxyz!@#$%1234567890";

    public static String getRandomPassowrd(int length) {
        StringBuilder randomPassword = new StringBuilder();
        Random rnd = new SecureRandom();
        while (randomPassword.length() < length) { // length of the random string.
            // nextFloat is always below 1, so the index stays in 0 to 40; for example 0.5 gives
            // 20.5, index 20, the letter u.
            int index = (int) (rnd.nextFloat() * PASSWORD_CHARACTER.length());
            randomPassword.append(PASSWORD_CHARACTER.charAt(index));
        }
        return randomPassword.toString();
    }

}
