/*
 * Converts between byte arrays and standard Base64 text. The alphabet is A–Z, a–z, 0–9, '+' and
 * '/', with '=' as padding. Two lookup tables are filled once in the static initializer and drive
 * both directions: encode maps each 6-bit group to a character, and decode maps characters back to
 * 6-bit values, with -1 marking anything outside the alphabet. Decoding first compacts whitespace
 * out of a copied char array, then checks every character against the table. It returns null on
 * malformed input rather than throwing. Neither method keeps state between calls.
 */
package com.dordelia.dordelia.util;

final class Base64 {
    /**
     * Decode also uses this as the number of characters per encoded group, not only as a bit
     * count.
     */
    private static final int BITS_4 = 4;
    private static final int BITS_8 = 8;
    private static final int BITS_16 = 16;
    private static final int BITS_24 = 24;
    /**
     * As an int this is 0xFFFFFF80, so masking a sign-extended byte with it is nonzero exactly
     * when the byte is negative.
     */
    private static final int SIGN_BIT_MASK = -128;
    /**
     * Bounds the decode table; isBase64Char rejects characters at or above this value before any
     * table lookup.
     */
    private static final int ASCII_LIMIT = 128;
    private static final int ENCODE_SIZE = 64;
    /**
     * Base64 padding (=) code. 根据定义，=为Base64编码的填充字符
     */
    private static final char PAD_CHAR = '=';
    /**
     * Base64解码表，其中index为字符的ASCII码，value为对应的Base64值
     */
    private static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    /**
     * Base64编码表，其中index为Base64值，value为对应的ASCII字符
     */
    private static final char[] ENCODE_TABLE = new char[ENCODE_SIZE];

    static {
        // 初始化Base64解码表
        int i, j;
        // Every slot starts at -1, so any character not set below, including '=', counts as
        // outside the alphabet.
        for (i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        // Fills 'A'..'Z' as 0..25, 'a'..'z' as 26..51 and '0'..'9' as 52..61; the downward loop
        // direction has no effect on the result.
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

        // 初始化Base64编码表
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        // Each range continues the index where the previous one ended, so ENCODE_TABLE stays the
        // exact inverse of DECODE_TABLE; e.g. index 19 gives 'T', and DECODE_TABLE['T'] is 19.
        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }// static

    /**
     * Only space, CR, LF and tab count; any other control character stays in the data and makes
     * decode fail.
     */
    private static boolean isWhitespace(char base64Char) {
        return (base64Char == ' ' || base64Char == '\r' || base64Char == '\n'
                || base64Char == '\t');
    }

    private static boolean isPadding(char base64Char) {
        return base64Char == PAD_CHAR;
    }

    /**
     * 输入的字符为ASCII码表的前128个字符，并且属于Base64编码表
     */
    private static boolean isBase64Char(char base64Char) {
        // The range test must come first, because a char of 128 or more would otherwise index past
        // the end of DECODE_TABLE.
        return ((base64Char < ASCII_LIMIT) && (DECODE_TABLE[base64Char] != -1));
    }

    /**
     * Base64 byte[]编码
     *
     * @param binaryData 需要编码的byte[]数据
     * @return Base64字符串
     */
    public static String encode(byte[] binaryData) {
        // Null input gives null and an empty array gives an empty string, with nothing allocated.
        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * BITS_8;
        if (lengthDataBits == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits, i.e. 0, 1 or 2 bytes left after the full 3-byte
        // groups, and a partial group still takes a whole 4-character quartet. E.g. 4 bytes are 32
        // bits: one triplet with 8 bits left over, giving two quartets and 8 chars.
        int fewerThan24bits = lengthDataBits % BITS_24;
        int numberTriplets = lengthDataBits / BITS_24;
        int numberQuartet = (fewerThan24bits != 0) ? (numberTriplets + 1) :
                numberTriplets;
        char encodedData[] = new char[numberQuartet * 4];
        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            // l keeps b2's low 4 bits for the third character, and k keeps b1's low 2 bits for the
            // second.
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Java's >> sign-extends a negative byte, so the XOR clears the copied sign bits. For
            // b1 = 0xFF, -1 >> 2 is -1, and ^ 0xc0 leaves 0x3F = 63; positive bytes shift
            // directly.
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // The four characters take bits 7–2 of b1, then b1's low 2 bits above b2's high 4,
            // then b2's low 4 above b3's high 2, then b3's low 6. "Man" (77, 97, 110) yields 19,
            // 22, 5, 46, i.e. "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == BITS_8) {
            // With one leftover byte, its 8 bits fill one 6-bit character plus 2 bits padded with
            // zeros, followed by two '='; "M" (77) gives 19 and 1<<4 = 16, i.e. "TQ==".
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == BITS_16) {
            // With two leftover bytes, 16 bits become three characters, the last with two zero low
            // bits, plus one '='; "Ma" gives 19, 6|16 = 22 and 1<<2 = 4, i.e. "TWE=".
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    /**
     * Base64解码
     *
     * @param encoded Base64字符串
     * @return 解码后的byte[]数组
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        // toCharArray gives a fresh array, so compacting whitespace in place leaves the caller's
        // string untouched; only the first len entries are valid afterwards.
        char[] base64Data = encoded.toCharArray();
        // 移除所有空白字符
        int len = stripWhitespace(base64Data);
        // Padding counts toward the length, so unpadded text such as "TQ" is rejected here.
        if (len % BITS_4 != 0) {
            // should be divisible by four
            return null;
        }

        int numberQuadruple = (len / BITS_4);
        // Empty or whitespace-only input decodes to an empty array rather than null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // Sized for full groups; when the last group is padded, a shorter copy is returned instead
        // of this array.
        byte decodedData[] = new byte[numberQuadruple * 3];

        char bb1, bb2, bb3, bb4;
        byte b1, b2, b3, b4;
        int encodedIndex = 0;
        int decodedIndex = 0;
        int i;
        // Every quartet but the last must be four alphabet characters, so an '=' here maps to -1
        // and yields null. Table values are 0..63, so the shifts need no sign masking: "TWFu"
        // gives 76|1 = 77, 96|1 = 97 and 320|46 truncated to 110, i.e. "Man".
        for (i = 0; i < numberQuadruple - 1; i++) {
            if (!isBase64Char(bb1 = base64Data[encodedIndex++])) {
                return null;
            }
            if (!isBase64Char(bb2 = base64Data[encodedIndex++])) {
                return null;
            }
            if (!isBase64Char(bb3 = base64Data[encodedIndex++])) {
                return null;
            }
            if (!isBase64Char(bb4 = base64Data[encodedIndex++])) {
                return null;
            }

            b1 = DECODE_TABLE[bb1];
            b2 = DECODE_TABLE[bb2];
            b3 = DECODE_TABLE[bb3];
            b4 = DECODE_TABLE[bb4];
            // 6个二进制的高位在前，参考ENCODE_TABLE
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // The loop leaves i at numberQuadruple - 1 and decodedIndex at 3 * i, which the padded
        // branches use to size and fill the result.
        if (!isBase64Char(bb1 = base64Data[encodedIndex++])) {
            return null;
        }
        if (!isBase64Char(bb2 = base64Data[encodedIndex++])) {
            return null;
        }
        b1 = DECODE_TABLE[bb1];
        b2 = DECODE_TABLE[bb2];

        bb3 = base64Data[encodedIndex++];
        bb4 = base64Data[encodedIndex++];
        if (!isBase64Char(bb3) || !isBase64Char(bb4)) {
            // Two '=' mean one output byte, and the check below accepts only a second character
            // with no stray low bits; "TQ==" gives 19<<2 | 16>>4 = 77.
            if (isPadding(bb3) && isPadding(bb4)) {
                // 末尾两个填充符时，b2的低4位必须为0
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                byte result[] = new byte[3 * i + 1];
                System.arraycopy(decodedData, 0, result, 0, 3 * i);
                result[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return result;
            } else if (!isPadding(bb3) && isPadding(bb4)) {
                b3 = DECODE_TABLE[bb3];
                // 末尾一个填充符时，b3的低2位必须为0
                if ((b3 & 3) != 0) {
                    return null;
                }
                byte result[] = new byte[3 * i + 2];
                System.arraycopy(decodedData, 0, result, 0, 3 * i);
                result[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                result[decodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return result;
            } else {
                // In the previous case bb4 was not a Base64 Char nor was it
                // padding.
                return null;
            }
        } else { // No PAD e.g 3cQl
            // With no padding, the last quartet decodes like the loop body and the full-size array
            // is returned.
            b3 = DECODE_TABLE[bb3];
            b4 = DECODE_TABLE[bb4];
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
        }
        return decodedData;
    }

    /**
     * 将base64字符的空白字符清除。空白字符包括" ","\r","\t","\n"
     *
     * @param base64Data Base64字符数组
     * @return 去除空白字符后的数组长度
     */
    private static int stripWhitespace(char[] base64Data) {
        // Null gives length 0, though decode always passes a fresh array.
        if (base64Data == null) {
            return 0;
        }
        int dataLength = base64Data.length;

        int newLength = 0;
        // Moves non-whitespace characters toward the front in their original order; slots past
        // newLength keep stale characters.
        for (int i = 0; i < dataLength; i++) {
            if (!isWhitespace(base64Data[i])) {
                base64Data[newLength++] = base64Data[i];
            }
        }
        return newLength;
    }
}
