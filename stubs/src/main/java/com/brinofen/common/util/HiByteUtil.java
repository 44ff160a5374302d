// Stands in for the brinofen platform's class of the same name.
package com.brinofen.common.util;

public class HiByteUtil {

	public static int byteArrayToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++)
			value = (value << 8) | (b[i] & 0xFF);
		return value;
	}

	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}

	public static byte[] shortToByteArray(int value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}

	public static String byteArrayToHex(byte[] b) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			buf.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1));
		return buf.toString().toUpperCase();
	}
}
