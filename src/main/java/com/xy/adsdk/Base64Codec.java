package com.xy.adsdk;

/**
 * This class provides encoding/decoding for the Base64 encoding scheme.
 * 进行 base64 编码
 */
public final class Base64Codec {

	/**
	 * Padding character appended when the input length is not a multiple of three; decode also
	 * checks for it.
	 */
	static public char		PAD				= '=';

	/**
	 * Indexed by ASCII code; entries stay -1 for characters outside the Base64 alphabet, so
	 * callers must check c < 128 first.
	 */
	static public byte[]	DECODE_TABLE	= new byte[128];

	/**
	 * Maps each 6-bit value 0..63 to its alphabet character: A-Z, a-z, 0-9, '+', '/'.
	 */
	static public char[]	ENCODE_TABLE	= new char[64];

	/**
	 * Static initializer for the BASE64 conversion tables.
	 */
	static {
		int i;
		int j;
		// Fill with -1 first so every non-alphabet character reads as invalid after the letters
		// and digits are set.
		for (i = 0; i < 128; i++) {
			DECODE_TABLE[i] = (byte) (-1);
		}
		for (i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		// Must match DECODE_TABLE exactly, otherwise encode and decode would not round-trip.
		for (i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	static public boolean isBase64Char(char c) {
		// The bound check comes first because DECODE_TABLE only has 128 entries.
		return ((c < 128) && (DECODE_TABLE[c] != -1));
	}

	static public boolean isPadding(char c) {
		return (c == PAD);
	}

	static public boolean isWhitespace(char c) {
		return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
	}

	/**
	 * Remove white space from an array of characters.
	 */
	static public int removeWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}

		// count characters that's not whitespace
		int newSize = 0;
		int len = data.length;
		// Compacts in place: kept characters shift toward the front and the tail past the returned
		// length is left as it was.
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i])) {
				data[newSize++] = data[i];
			}
		}
		return newSize;
	}

	public static String encode(byte[] octetString) {
		if (octetString == null) {
			return null;
		}
		int bit24;
		int bit18;
		int bit12;
		int bit6;
		// Length covered by whole 3-byte groups; for 7 bytes this is 6 and rem is 1.
		int leven = 3 * (octetString.length / 3);
		int rem = octetString.length % 3;
		// Four characters per started group of three bytes, e.g. 7 bytes give 3 groups and 12
		// characters.
		char[] encodeData = new char[((octetString.length + 2) / 3) * 4];

		// encode 3 bytes at a time
		for (int i = 0, index = 0; i < leven; i += 3) {
			bit24 = octetString[i];
			// Mask after widening so a negative byte does not spread sign bits into the 24-bit
			// group.
			bit24 &= 0xff;
			bit24 <<= 8;
			bit24 += (octetString[i + 1] & 0xff);
			bit24 <<= 8;
			bit24 += (octetString[i + 2] & 0xff);
			bit18 = (bit24 >>> 18) & 0x3f;
			bit12 = (bit24 >>> 12) & 0x3f;
			bit6 = (bit24 >>> 6) & 0x3f;
			bit24 &= 0x3f;
			encodeData[index++] = ENCODE_TABLE[bit18];
			encodeData[index++] = ENCODE_TABLE[bit12];
			encodeData[index++] = ENCODE_TABLE[bit6];
			encodeData[index++] = ENCODE_TABLE[bit24];
		}

		// padding with '='
		if (rem == 1) {
			int i = leven;
			bit24 = octetString[i];
			bit24 &= 0xff;
			// One leftover byte gives 8 bits; shifting by 4 pads them to 12 bits, which makes two
			// characters and two '='.
			bit24 <<= 4;
			bit18 = (bit24 >>> 6) & 0x3f;
			bit12 = bit24 & 0x3f;
			encodeData[encodeData.length - 4] = ENCODE_TABLE[bit18];
			encodeData[encodeData.length - 3] = ENCODE_TABLE[bit12];
			encodeData[encodeData.length - 2] = PAD;
			encodeData[encodeData.length - 1] = PAD;
		} else if (rem == 2) {
			int i = leven;
			bit24 = octetString[i];
			bit24 &= 0xff;
			bit24 <<= 8;
			bit24 += (octetString[i + 1] & 0xff);
			// Two leftover bytes give 16 bits; shifting by 2 pads them to 18 bits, which makes
			// three characters and one '='.
			bit24 <<= 2;
			bit18 = (bit24 >>> 12) & 0x3f;
			bit12 = (bit24 >>> 6) & 0x3f;
			bit6 = bit24 & 0x3f;
			encodeData[encodeData.length - 4] = ENCODE_TABLE[bit18];
			encodeData[encodeData.length - 3] = ENCODE_TABLE[bit12];
			encodeData[encodeData.length - 2] = ENCODE_TABLE[bit6];
			encodeData[encodeData.length - 1] = PAD;
		}

		return new String(encodeData);
	}

	public static byte[] decode(String encodeStr) {
		if (encodeStr == null) {
			return null;
		}

		char[] data = encodeStr.toCharArray();
		// Only counts non-whitespace; the array is compacted, so data[0..len) is what gets
		// decoded.
		int len = removeWhitespace(data);

		// Returns null, not an exception, for a length that is not a multiple of four.
		if (len % 4 != 0) {
			return null; // should be divisible by four
		}

		int numberQuadruple = (len / 4);

		// Empty or all-whitespace input decodes to an empty array, not null.
		if (numberQuadruple == 0) {
			return new byte[0];
		}

		byte octetBuffer[] = new byte[numberQuadruple * 3];
		char d1, d2, d3, d4;

		// unpack all quadruples except the last one
		int i = 0, index = 0;
		// Every group but the last must be four alphabet characters; '=' is only accepted in the
		// last group.
		for (int j = 0; j < numberQuadruple - 1; j++) {
			if (!isBase64Char((d1 = data[i++]))
					|| (!isBase64Char((d2 = data[i++])))
					|| (!isBase64Char((d3 = data[i++])))
					|| (!isBase64Char((d4 = data[i++])))) {
				return null; // not a Base64 encoding
			}

			// unpack the next three bytes
			byte b1 = DECODE_TABLE[d1];
			byte b2 = DECODE_TABLE[d2];
			byte b3 = DECODE_TABLE[d3];
			byte b4 = DECODE_TABLE[d4];
			octetBuffer[index++] = (byte) ((b1 << 2) | (b2 >> 4));
			octetBuffer[index++] = (byte) (((b2 & 0xf) << 4) | (((b3 >> 2) & 0xf)));
			octetBuffer[index++] = (byte) ((b3 << 6) | b4);
		}

		// the last quadruple
		if (!isBase64Char((d1 = data[i++]))
				|| (!isBase64Char((d2 = data[i++])))) {
			return null; // not a Base64 encoding
		}

		// unpack the first byte
		byte b1 = DECODE_TABLE[d1];
		byte b2 = DECODE_TABLE[d2];
		d3 = data[i++];
		d4 = data[i++];
		if (!isBase64Char(d3) || (!isBase64Char(d4))) {
			if (isPadding(d3) && isPadding(d4)) { // did it end with two '=' ?
				// With "xx==" only 8 bits are real, so the low 4 bits of the second character must
				// be zero.
				if ((b2 & 0xf) != 0) { // last four bits need to be zero!
					return null; // improperly padded Base64
				}
				// copy data into a smaller buffer
				byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 1];
				System.arraycopy(octetBuffer, 0, tmp, 0, (numberQuadruple - 1) * 3);
				tmp[index++] = (byte) ((b1 << 2) | (b2 >> 4));
				return tmp;
			} else if (!isPadding(d3) && isPadding(d4)) {
				// did it end with one '=' ?
				byte b3 = DECODE_TABLE[d3];
				// With "xxx=" only 16 bits are real, so the low 2 bits of the third character must
				// be zero.
				if ((b3 & 3) != 0) { // last two bits have to be zero
					return null; // improperly padded Base64
				}
				// copy into a smaller buffer
				byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 2];
				System.arraycopy(octetBuffer, 0, tmp, 0, (numberQuadruple - 1) * 3);
				tmp[index++] = (byte) ((b1 << 2) | (b2 >> 4));
				tmp[index++] = (byte) ((((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)));
				return tmp;
			} else {
				// an error like "c=c=" (which is wrong)
				return null; // improperly padded Base64
			}

		} else { // d3 and d4 are not padding
			byte b3 = DECODE_TABLE[d3];
			byte b4 = DECODE_TABLE[d4];
			octetBuffer[index++] = (byte) ((b1 << 2) | (b2 >> 4));
			octetBuffer[index++] = (byte) ((((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)));
			octetBuffer[index++] = (byte) ((b3 << 6) | b4);

			return octetBuffer;
		}
	}

}
