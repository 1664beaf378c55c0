/*
 * Converts between byte arrays and Base64 text. The alphabet is uppercase letters, lowercase
 * letters, digits and two symbols, and output is padded with '='. encode splits the input into
 * 3-byte groups, turns each group into four table lookups, and pads a trailing one- or two-byte
 * remainder. decode first compacts whitespace out of the characters, decodes every full group
 * strictly, and treats the final group separately so it can accept padding. Both directions rely
 * on ENCODE_TABLE and DECODE_TABLE, which the static initializer fills before any call. Bad input
 * makes decode return null rather than throw.
 */
package alnolin.lib.onecode.utils;

public final class Base64Codec {
    private static final int ASCII_SIZE = 128;
    private static final int TABLE_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_PAIR = 16;
    private static final int NIBBLE_BITS = 4;
    private static final int BYTE_SIGN_BIT = -128;
    private static char PAD_CHAR = '=';
    /**
     * Indexed by character code below 128. It holds the 6-bit value for alphabet characters and -1
     * for everything else, so one lookup both validates and decodes a character.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_SIZE];
    /**
     * Maps a 6-bit value 0..63 to its output character; DECODE_TABLE is its inverse.
     */
    private static char[] ENCODE_TABLE = new char[TABLE_SIZE];

    public Base64Codec() {
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private static boolean isPad(char ch) {
        return ch == PAD_CHAR;
    }

    private static boolean isBase64Char(char ch) {
        // The range test comes first so that non-ASCII characters are rejected before they can
        // index past the 128-entry table. The pad character has no table entry, so it fails this
        // test.
        return ch < ASCII_SIZE && DECODE_TABLE[ch] != -1;
    }

    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        } else {
            int bits = raw.length * BITS_PER_BYTE;
            if (bits == 0) {
                return "";
            } else {
                int remainderBits = bits % BITS_PER_GROUP;
                int totalGroups = bits / BITS_PER_GROUP;
                int extraChars = remainderBits != 0 ? 1 : 0;
                // Four characters per group, counting a partial group as one full padded group.
                // For example, 5 bytes give 40 bits, 1 full group and a remainder of 16, so 8
                // characters.
                char[] base64Chars = new char[4 * (totalGroups + extraChars)];
                int byteIndex = 0;
                int charIndex = 0;

                for(int group = 0; group < totalGroups; ++group) {
                    // Bytes are sign-extended when widened to int, which is why the shifts below
                    // need a correction for negative values.
                    int bits1 = raw[byteIndex++];
                    int bits2 = raw[byteIndex++];
                    int bits3 = raw[byteIndex++];
                    byte lowBits = (byte)(bits2 & 15);
                    byte highBits = (byte)(bits1 & 3);
                    // For a negative byte, the arithmetic shift drags sign bits into the result,
                    // and the XOR clears them within the low byte. For example, 0x80 is -128;
                    // shifting right by 2 gives -32, and XOR 192 leaves 0x20 after the cast, which
                    // matches 0x80 shifted as unsigned.
                    byte val1 = (bits1 & BYTE_SIGN_BIT) == 0 ? (byte)(bits1 >> 2) : (byte)(bits1 >> 2 ^ 192);
                    byte val2 = (bits2 & BYTE_SIGN_BIT) == 0 ? (byte)(bits2 >> NIBBLE_BITS) : (byte)(bits2 >> NIBBLE_BITS ^ 240);
                    byte val3 = (bits3 & BYTE_SIGN_BIT) == 0 ? (byte)(bits3 >> 6) : (byte)(bits3 >> 6 ^ 252);
                    base64Chars[charIndex++] = ENCODE_TABLE[val1];
                    // This character joins the low 2 bits of byte one with the high 4 bits of byte
                    // two. The next joins the low 4 bits of byte two with the top 2 bits of byte
                    // three. The last is byte three's low 6 bits, where the mask alone handles the
                    // sign.
                    base64Chars[charIndex++] = ENCODE_TABLE[val2 | highBits << NIBBLE_BITS];
                    base64Chars[charIndex++] = ENCODE_TABLE[val3 | lowBits << 2];
                    base64Chars[charIndex++] = ENCODE_TABLE[bits3 & 63];
                }

                // A single leftover byte yields two characters and two pads. For example, byte
                // 0xFF gives val1 63 and highBits 3, so table indexes 63 and 48 followed by two
                // PAD_CHARs.
                if (remainderBits == BITS_PER_BYTE) {
                    int bits1 = raw[byteIndex];
                    byte highBits = (byte)(bits1 & 3);
                    byte val1 = (bits1 & BYTE_SIGN_BIT) == 0 ? (byte)(bits1 >> 2) : (byte)(bits1 >> 2 ^ 192);
                    base64Chars[charIndex++] = ENCODE_TABLE[val1];
                    base64Chars[charIndex++] = ENCODE_TABLE[highBits << NIBBLE_BITS];
                    base64Chars[charIndex++] = PAD_CHAR;
                    base64Chars[charIndex++] = PAD_CHAR;
                } else if (remainderBits == BITS_PER_PAIR) {
                    int bits1 = raw[byteIndex];
                    int bits2 = raw[byteIndex + 1];
                    byte lowBits = (byte)(bits2 & 15);
                    byte highBits = (byte)(bits1 & 3);
                    byte val1 = (bits1 & BYTE_SIGN_BIT) == 0 ? (byte)(bits1 >> 2) : (byte)(bits1 >> 2 ^ 192);
                    byte val2 = (bits2 & BYTE_SIGN_BIT) == 0 ? (byte)(bits2 >> NIBBLE_BITS) : (byte)(bits2 >> NIBBLE_BITS ^ 240);
                    base64Chars[charIndex++] = ENCODE_TABLE[val1];
                    base64Chars[charIndex++] = ENCODE_TABLE[val2 | highBits << NIBBLE_BITS];
                    base64Chars[charIndex++] = ENCODE_TABLE[lowBits << 2];
                    base64Chars[charIndex++] = PAD_CHAR;
                }

                return new String(base64Chars);
            }
        }
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        } else {
            char[] base64Chars = encoded.toCharArray();
            // Whitespace may appear anywhere, even inside a group. After this call, only the
            // compacted prefix of base64Chars up to usableLength is read.
            int usableLength = removeWhitespace(base64Chars);
            // Input that does not form whole 4-character groups is rejected with null rather than
            // an exception.
            if (usableLength % 4 != 0) {
                return null;
            } else {
                int totalGroups = usableLength / 4;
                // An empty or all-whitespace string decodes to an empty array, not null.
                if (totalGroups == 0) {
                    return new byte[0];
                } else {
                    // Sized for full groups. When the last group is padded, the bytes are copied
                    // into a shorter trimmed array instead.
                    byte[] raw = new byte[totalGroups * 3];
                    int charIndex = 0;
                    int byteIndex = 0;

                    // Every group except the last must be four alphabet characters, so padding
                    // anywhere before the final group makes decode return null.
                    for(int group = 0; group < totalGroups - 1; ++group) {
                        char ch0 = base64Chars[charIndex++];
                        if (!isBase64Char(ch0)) {
                            return null;
                        }

                        char ch1 = base64Chars[charIndex++];
                        if (!isBase64Char(ch1)) {
                            return null;
                        }

                        char ch2 = base64Chars[charIndex++];
                        if (!isBase64Char(ch2)) {
                            return null;
                        }

                        char ch3 = base64Chars[charIndex++];
                        if (!isBase64Char(ch3)) {
                            return null;
                        }

                        byte decodedA = DECODE_TABLE[ch0];
                        byte decodedB = DECODE_TABLE[ch1];
                        byte decodedC = DECODE_TABLE[ch2];
                        byte decodedD = DECODE_TABLE[ch3];
                        // Decoded values are 0..63, so these shifts never see a negative operand.
                        // The byte cast drops bits above the eighth, which is how decodedC << 6
                        // keeps only the low 2 bits of C.
                        raw[byteIndex++] = (byte)(decodedA << 2 | decodedB >> NIBBLE_BITS);
                        // >> binds tighter than &, so this is (decodedC >> 2) & 15, the high 4
                        // bits of C.
                        raw[byteIndex++] = (byte)((decodedB & 15) << NIBBLE_BITS | decodedC >> 2 & 15);
                        raw[byteIndex++] = (byte)(decodedC << 6 | decodedD);
                    }

                    char ch0 = base64Chars[charIndex++];
                    if (!isBase64Char(ch0)) {
                        return null;
                    } else {
                        char ch1 = base64Chars[charIndex++];
                        if (!isBase64Char(ch1)) {
                            return null;
                        } else {
                            byte decodedA = DECODE_TABLE[ch0];
                            byte decodedB = DECODE_TABLE[ch1];
                            char ch2 = base64Chars[charIndex++];
                            char ch3 = base64Chars[charIndex++];
                            // The last group may take three shapes: four characters, two
                            // characters plus two pads, or three characters plus one pad. Any
                            // other mix, such as a pad followed by a character, returns null.
                            if (isBase64Char(ch2) && isBase64Char(ch3)) {
                                byte decodedC = DECODE_TABLE[ch2];
                                byte decodedD = DECODE_TABLE[ch3];
                                raw[byteIndex++] = (byte)(decodedA << 2 | decodedB >> NIBBLE_BITS);
                                raw[byteIndex++] = (byte)((decodedB & 15) << NIBBLE_BITS | decodedC >> 2 & 15);
                                raw[byteIndex++] = (byte)(decodedC << 6 | decodedD);
                                return raw;
                            } else if (isPad(ch2) && isPad(ch3)) {
                                // Two characters carry 12 bits, but one byte needs only 8, so the
                                // low 4 bits of the second value must be zero. For example, table
                                // values 63 and 48 pass and give 252 | 3, byte 0xFF, reversing the
                                // encode example.
                                if ((decodedB & 15) != 0) {
                                    return null;
                                } else {
                                    // At this point byteIndex equals (totalGroups - 1) * 3, the
                                    // first free slot after the copied full groups.
                                    byte[] trimmed = new byte[(totalGroups - 1) * 3 + 1];
                                    System.arraycopy(raw, 0, trimmed, 0, (totalGroups - 1) * 3);
                                    trimmed[byteIndex] = (byte)(decodedA << 2 | decodedB >> NIBBLE_BITS);
                                    return trimmed;
                                }
                            } else if (!isPad(ch2) && isPad(ch3)) {
                                byte decodedC = DECODE_TABLE[ch2];
                                // Three characters carry 18 bits for 16 bits of output, so the low
                                // 2 bits of the third value must be zero.
                                if ((decodedC & 3) != 0) {
                                    return null;
                                } else {
                                    byte[] trimmed = new byte[(totalGroups - 1) * 3 + 2];
                                    System.arraycopy(raw, 0, trimmed, 0, (totalGroups - 1) * 3);
                                    trimmed[byteIndex++] = (byte)(decodedA << 2 | decodedB >> NIBBLE_BITS);
                                    trimmed[byteIndex] = (byte)((decodedB & 15) << NIBBLE_BITS | decodedC >> 2 & 15);
                                    return trimmed;
                                }
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }

    // Compacts the array in place, dropping whitespace; returns the new length
    private static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        } else {
            int cleanedLength = 0;

            // Reads at index and writes at cleanedLength, which never passes index, so compacting
            // in place only overwrites characters already read.
            for(int index = 0; index < chars.length; ++index) {
                char ch = chars[index];
                if (!isWhitespace(ch)) {
                    chars[cleanedLength++] = ch;
                }
            }

            return cleanedLength;
        }
    }

    static {
        // Every entry starts at -1 so that characters outside the alphabet fail isBase64Char. The
        // ranges below then overwrite the alphabet entries with their 6-bit values.
        for(int i = 0; i < ASCII_SIZE; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for(int i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(int i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(int i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // Fills slots in the same order DECODE_TABLE uses: uppercase 0..25, lowercase 26..51,
        // digits 52..61, then the two symbols at 62 and 63.
        for(int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)('A' + i);
        }

        int i = 26;

        int j;
        // i tracks the table slot and j the letter offset; both advance together until slot 51 is
        // filled.
        for(j = 0; i <= 51; ++j) {
            ENCODE_TABLE[i] = (char)('a' + j);
            ++i;
        }

        i = 52;

        for(j = 0; i <= 61; ++j) {
            ENCODE_TABLE[i] = (char)('0' + j);
            ++i;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
