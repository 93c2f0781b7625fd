package mobi.ralvoto.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 of the text followed by the salt. The server keeps and compares the hash of a
 * password salted with the SEID (so one password hashes differently for two accounts); the key
 * request sends the hash of the client id salted with the server address.
 */
public final class PasswordUtil {

	public static String hash(String text, String salt) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		// The text comes first and the salt second, as UTF-8. Swapping them changes the hash.
		byte[] digest = md5.digest((text + salt).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			// Two digits per byte, high half first, with leading zeros kept. For example, byte
			// 0x0a gives "0a", so the result is always 32 characters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
