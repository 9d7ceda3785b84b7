/*
 * StringCipher backed by a key derived once from a password and salt through CryptoUtils. Encrypt
 * returns the CipherText's string form, and decrypt parses that form back before decrypting.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class PasswordCipher implements StringCipher {

	public static final String TAG = "hi";

	private CryptoUtils.CipherKey key;

	/**
	 * A null key or a derivation error is rethrown as IllegalStateException, so a constructed
	 * instance always holds a key. The salt bytes use the platform default charset.
	 */
	public PasswordCipher(String password, String salt) {
		try {
			key = CryptoUtils.deriveKey(password, salt.getBytes());

			if (key == null) {
				throw new GeneralSecurityException("Problem generating Key From Password");
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String encrypt(String dec) {
		// Null or empty input comes back unchanged. Crypto or encoding failures return null, so
		// callers must check for null.
		if (TextUtils.isEmpty(dec))
			return dec;

		try {
			CryptoUtils.CipherText cipherText = CryptoUtils.encrypt(dec, key);
			return cipherText.toString();
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public String decrypt(String enc) {
		if (TextUtils.isEmpty(enc))
			return enc;

		try {
			CryptoUtils.CipherText cipherText = new CryptoUtils.CipherText(enc);
			return CryptoUtils.decrypt(cipherText, key);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			return null;
		}
	}
}
