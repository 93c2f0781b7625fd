package mobi.ralvoto.common.util;

/**
 * The verification code a TV shows beside its QR code, typed in by the user.
 */
public final class CodeUtils {

	/**
	 * The TV's client id that a typed verification code stands for: the code as typed, without the
	 * blanks a user may put around or inside it. Returns null for null.
	 */
	public static String decode(String code) {
		if (code == null) {
			return null;
		}
		// Removes every blank, inside the code too. For example, " 12 34 " gives "1234".
		return code.replaceAll("\\s+", "");
	}
}
