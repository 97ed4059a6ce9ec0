/*
 * Classifies single chars: whitespace and letters or digits use Java's Unicode tests, while
 * punctuation means any other code from 1 to 127.
 */
package com.velnora.BobLib;

public class Utf8
{
    public static boolean isSpace( char c )
    {
        return( Character.isWhitespace(c) );
    }

    public static boolean isAlnum( char c )
    {
        return( Character.isLetterOrDigit(c) );
    }

    public static boolean isPunc( char c )
    {
        int asc = c; // want ascii not unicode
        return( asc > 0 && asc < 128 && !isSpace(c) && !isAlnum(c) );
    }
}
