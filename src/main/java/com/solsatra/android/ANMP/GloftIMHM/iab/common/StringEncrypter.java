package com.solsatra.android.ANMP.GloftIMHM.iab.common;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored purchase record: AES/CBC with a key derived (PBKDF2) from the pass phrase
 * and the salt given to the constructor; the text is Base64 of a random IV followed by the cipher
 * text. Only an encrypter built with the same two arguments decrypts it. A failure throws
 * IllegalStateException.
 */
public final class StringEncrypter {
	private final String salt;
	private final SecretKeySpec key;

	public StringEncrypter(String passPhrase, String salt) {
		this.salt = salt;
		try {
			// 1000 iterations and a 128-bit key give AES-128. Changing either of them, or the
			// salt, makes earlier records undecryptable.
			PBEKeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), salt.getBytes("UTF-8"), 1000, 128);
			key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text of a string resource, as it stands in the resources.
	 */
	public static String getString(int resId) {
		// SUtils.getContext() must be set before this is called.
		return SUtils.getContext().getString(resId);
	}

	public String getSalt() {
		return salt;
	}

	public String encrypt(String text) {
		try {
			// A fresh random 16-byte IV on every call, so the same text encrypts differently each
			// time.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
			// The layout is IV (bytes 0-15) followed by the cipher text, and decrypt depends on
			// it. E.g. 5 bytes of text pad to 16, giving 32 bytes and 44 Base64 characters.
			byte[] out = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			return Base64.encode(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String text) {
		try {
			byte[] in = Base64.decode(text);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Input shorter than 16 bytes fails here, and a wrong key usually fails the padding
			// check. Both surface as IllegalStateException.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
