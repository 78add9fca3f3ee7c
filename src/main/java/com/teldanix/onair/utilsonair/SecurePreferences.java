/*
 * Stores strings in a private SharedPreferences file, each value AES-CBC encrypted under the
 * SHA-256 hash of the given secret, with a fresh random 16-byte IV written in front of the
 * ciphertext and the whole Base64 encoded. Every key name passes through toKey, so reads, checks
 * and removals only find entries written with the same encryptKeys setting and secret. Every write
 * commits synchronously, and any cipher failure, such as decrypting with another secret, surfaces
 * as IllegalStateException.
 */
package com.teldanix.onair.utilsonair;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences file whose values (and keys, when encryptKeys) are AES encrypted with a key
 * made from the given secret. A key that is not stored reads as the string "false".
 */
public class SecurePreferences {

	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SharedPreferences preferences;
	private final SecretKeySpec secret;
	private final boolean encryptKeys;

	public SecurePreferences(Context context, String prefName, String secretKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			// The 32-byte digest gives an AES-256 key whatever the length of the secret.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
			this.secret = new SecretKeySpec(hash, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void put(String key, String value) {
		// A null value removes the entry instead of storing anything.
		if (value == null) {
			removeValue(key);
		} else {
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			preferences.edit().putString(toKey(key), encrypt(value, iv)).commit();
		}
	}

	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		// A stored "false" and a missing key read alike; only containsKey tells them apart.
		return stored == null ? "false" : decrypt(stored);
	}

	public boolean containsKey(String key) {
		return preferences.contains(toKey(key));
	}

	public void removeValue(String key) {
		preferences.edit().remove(toKey(key)).commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}

	// The same key name always gives the same stored name, so a key is encrypted with a fixed IV.
	private String toKey(String key) {
		return encryptKeys ? encrypt(key, new byte[16]) : key;
	}

	private String encrypt(String value, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// Layout is IV then ciphertext: a 5-byte value pads to 16 bytes, so 32 bytes in all,
			// which Base64 turns into 44 characters.
			byte[] out = Arrays.copyOf(iv, iv.length + data.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String stored) {
		try {
			byte[] in = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(CIPHER);
			// The first 16 decoded bytes are the IV written by encrypt; the rest is the
			// ciphertext.
			cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
