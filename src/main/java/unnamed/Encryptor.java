/*
 * Encrypts and decrypts stored secrets with AES, keyed from encryption.key of AppProperties, and
 * passes the cipher text as Base64.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import com.cs.core.AppProperties;

/**
 * Reversible AES encryption of stored secrets with the key of app.properties (encryption.key).
 */
public class Encryptor {

	public static String encrypt(String text) throws IOException {
		return Base64.encodeBase64String(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text) throws IOException {
		return new String(run(Cipher.DECRYPT_MODE, Base64.decodeBase64(text)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] data) throws IOException {
		try {
			// The key is the first 16 bytes of the SHA-256 of encryption.key, so AES gets a
			// 128-bit key whatever that setting's length.
			byte[] key = MessageDigest.getInstance("SHA-256").digest(AppProperties.get("encryption.key").getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Cipher failures, such as bad padding when decrypting, reach callers as IOException;
			// AddProbe2 then shows the value as stored.
			throw new IOException(e);
		}
	}
}
