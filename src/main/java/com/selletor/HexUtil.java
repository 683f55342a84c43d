package com.selletor;
import com.google.common.base.Joiner; import com.google.common.collect.Maps;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * Helps with hexadecimal (byte) values.
 */
@SuppressWarnings("unchecked")
public class HexUtil {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * One "name: value" line per public static field returned by getFields, inherited ones included.
	 */
	public static String describeStatics(Class<?> c) throws IllegalAccessException {
		return Joiner.on('\n').withKeyValueSeparator(": ").join(staticFieldValues(c));
	}
	
	public static Map<String, String> staticFieldValues(Class<?> c) throws IllegalAccessException {
		Map<String, String> map = Maps.newHashMap();
		for (Field f : Arrays.asList(c.getFields())) {
			if (!Modifier.isStatic(f.getModifiers())) continue;
			map.put(f.getName(), "" + f.get(null));
		}
		return map;
	}

	public static MessageDigest sha1Digest() throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-1");
	}

	/**
	 * Converts a message digest result code into a hex representation.
	 */
	public static String toHex(MessageDigest msgDigest) {

		// digest() resets the MessageDigest, so a second toHex on the same instance gives
		// different output.
		byte[] result = msgDigest.digest();
		StringBuilder sb = new StringBuilder(result.length * 2);
		for (byte b : result) {
			// Each byte gives two lower-case digits, high nibble first. The 0xf mask drops sign
			// extension, so byte -1 gives "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
		}
		return sb.toString();
	}

}
