package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption: PBKDF2 derives an AES-128 key and an HMAC-SHA256 key; text is
 * encrypted with AES/CBC and a random IV, then the IV and cipher text are MACed.
 */
public class CryptoUtils {

    private static final int ITERATIONS = 10000;

    public static class CipherKey {
        final SecretKeySpec aes;
        final SecretKeySpec mac;

        CipherKey(SecretKeySpec aes, SecretKeySpec mac) {
            this.aes = aes;
            this.mac = mac;
        }
    }

    /** IV, MAC and cipher text; as text "iv:mac:cipher", each Base64. */
    public static class CipherText {
        final byte[] iv;
        final byte[] mac;
        final byte[] cipher;

        CipherText(byte[] iv, byte[] mac, byte[] cipher) {
            this.iv = iv;
            this.mac = mac;
            this.cipher = cipher;
        }

        public CipherText(String text) {
            // Base64 never contains ':', so a valid text always splits into exactly three parts.
            // Bad Base64 fails inside decode.
            String[] parts = text.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:cipher");
            }
            // NO_WRAP must match toString, which writes without line breaks.
            iv = Base64.decode(parts[0], Base64.NO_WRAP);
            mac = Base64.decode(parts[1], Base64.NO_WRAP);
            cipher = Base64.decode(parts[2], Base64.NO_WRAP);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(mac, Base64.NO_WRAP)
                    + ":" + Base64.encodeToString(cipher, Base64.NO_WRAP);
        }
    }

    public static CipherKey deriveKey(String password, byte[] salt) throws GeneralSecurityException {
        // 384 bits is 48 bytes of key material, split below.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 384);
        byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        // Bytes 0 to 15 form the AES-128 key and bytes 16 to 47 the 32-byte HMAC key, so
        // encryption and MAC use independent keys.
        return new CipherKey(new SecretKeySpec(Arrays.copyOfRange(bytes, 0, 16), "AES"),
                new SecretKeySpec(Arrays.copyOfRange(bytes, 16, 48), "HmacSHA256"));
    }

    private static byte[] mac(byte[] iv, byte[] cipher, CipherKey key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key.mac);
        // The IV is MACed together with the cipher text, so changing either fails verification.
        mac.update(iv);
        return mac.doFinal(cipher);
    }

    public static CipherText encrypt(String plain, CipherKey key) throws GeneralSecurityException, UnsupportedEncodingException {
        // 16 bytes is the AES block size that CBC requires, and the IV is fresh for every message.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key.aes, new IvParameterSpec(iv));
        byte[] cipher = c.doFinal(plain.getBytes("UTF-8"));
        return new CipherText(iv, mac(iv, cipher, key), cipher);
    }

    public static String decrypt(CipherText text, CipherKey key) throws GeneralSecurityException, UnsupportedEncodingException {
        // The MAC is verified before any decryption, using a constant-time comparison; a mismatch
        // throws before the cipher is touched.
        if (!MessageDigest.isEqual(text.mac, mac(text.iv, text.cipher, key))) {
            throw new GeneralSecurityException("MAC mismatch");
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key.aes, new IvParameterSpec(text.iv));
        return new String(c.doFinal(text.cipher), "UTF-8");
    }
}
