package io.mega.megablelib;

/**
 * The bind's AES proof of the MAC or token. Its key is the ring vendor's and is not in the
 * project, so no proof can be made: both refuse, and the ring is never bound (the bind also needs
 * a real 24-hex-digit app id).
 */
public class UtilsAes {

    static byte[] encryptMac(String mac) {
        throw new IllegalStateException("the ring vendor's AES key is not available");
    }

    static byte[] encryptToken(String token) {
        throw new IllegalStateException("the ring vendor's AES key is not available");
    }
}
