// Stand-in for the maker's utility library (com.black.*): thrown when Base64 text cannot be decoded.
package com.black.tools.algorithm;

public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
