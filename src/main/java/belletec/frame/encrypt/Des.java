/*
 * Encrypts and decrypts strings with DES under a key taken from a string, and carries the
 * ciphertext as Base64 text. Each public method converts between text and bytes, then calls a
 * private byte-array method. That method builds a new key, cipher and random source on every call,
 * so no state is shared between calls.
 */
package belletec.frame.encrypt;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

	public static String decrypt(final String key, final String data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Decodes Base64 first because encrypt returns Base64 text, then turns the plaintext bytes
		// into a String with the platform default charset.
		return new String(decrypt(key, Base64.decode(data, Base64.DEFAULT)));
	}

	private static byte[] decrypt(final String key, final byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when there are
		// fewer.
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		// No mode or padding is named, so the provider's default DES transformation applies, and
		// encrypt must use the same one for data to round-trip.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		return cipher.doFinal(data);
	}

	public static String encrypt(final String key, final String data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Base64.DEFAULT wraps long output across lines.
		return new String(Base64.encode(encrypt(key, data.getBytes()),
				Base64.DEFAULT));
	}

	@SuppressLint("TrulyRandom")
	private static byte[] encrypt(final String key, final byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		return cipher.doFinal(data);

	}
}
