// Stands in for the brinofen platform's class of the same name.
package com.brinofen.util;

import java.util.Arrays;

public class HiByteBuffer {
	private byte[] bytes;
	private int length;

	public HiByteBuffer() {
		this(64);
	}

	public HiByteBuffer(int capacity) {
		bytes = new byte[capacity];
	}

	public HiByteBuffer append(int b) {
		return append(new byte[] { (byte) b });
	}

	public HiByteBuffer append(byte[] b) {
		if (length + b.length > bytes.length)
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, length + b.length));
		System.arraycopy(b, 0, bytes, length, b.length);
		length += b.length;
		return this;
	}

	public int length() {
		return length;
	}

	public char charAt(int index) {
		return (char) (bytes[index] & 0xFF);
	}

	public byte[] subbyte(int offset, int len) {
		return Arrays.copyOfRange(bytes, offset, offset + len);
	}

	public String substr(int offset, int len) {
		return new String(bytes, offset, len);
	}

	public byte[] getBytes() {
		return subbyte(0, length);
	}

	public String toString() {
		return substr(0, length);
	}
}
