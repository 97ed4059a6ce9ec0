package com.parse;

/** Stand-in for the Parse SDK (see Parse): receives a file's bytes. */
public abstract class GetDataCallback {
    public abstract void done(byte[] data, ParseException e);
}
