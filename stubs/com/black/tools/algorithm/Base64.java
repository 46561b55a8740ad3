// Stand-in for the maker's utility library (com.black.*): standard Base64 (RFC 4648, padded, no line breaks).
package com.black.tools.algorithm;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        if (text == null) {
            throw new Base64DecoderException("null input", null);
        }
        try {
            return java.util.Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("invalid Base64 text", e);
        }
    }
}
