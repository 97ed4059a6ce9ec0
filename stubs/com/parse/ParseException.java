package com.parse;

/** Stand-in for the Parse SDK's error (see Parse). */
public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause);
    }
}
