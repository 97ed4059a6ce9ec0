/*
 * Splits text into tokens, returned in order in a Vec: whitespace runs, HTML tags, single ASCII
 * punctuation marks and words. When spaces are saved, concatenating the tokens restores the input.
 * splitHtml calls split with both flags set. A word keeps apostrophes and takes a trailing period
 * only when the word so far is one of the listed abbreviations.
 */
package com.velnora.BobLib;

public class Utf8String
{
    private static String[] abbrev = { "mr", "mrs", "ms", "dr", "etc", "vs" };

    /**
     * Compares without case, so "MRS" and "Vs" also count.
     */
    private static boolean check_abbrev( String s )
    {
        for( int i=abbrev.length; --i>=0; ) {
            if( abbrev[i].equalsIgnoreCase(s) ) {
                return( true );
            }
        }
        return( false );
    }

    public static Vec split( String ss, boolean saveSpaces, boolean html )
    {
        Vec v = new Vec();
        char[] b = ss.toCharArray();
        char c;
        int next;

        for( int i=0, len=b.length; i<len;) {
            next=i+1;  
            c = b[i];
            // Without saveSpaces each whitespace char is skipped and produces no token.
            if( Utf8.isSpace(c) ) {
                if( saveSpaces ) {
                    String s = Character.toString( c );
                    while( next < len ) {
                        c = b[next];
                        if( !Utf8.isSpace(c) ) break;
                        next++;
                        s = s.concat( Character.toString(c) );
                    }
                    v.add( s );
                }
                i = next;
            }
            else {
                String s = Character.toString( c );
                // The tag runs through the first '>'; with no '>', it takes the rest of the
                // string.
                if( c == '<' && html ) {  // treat html tag as single token
                    while( next < len ) {
                        c = b[next++];
                        s = s.concat( Character.toString(c) );
                        if( c == '>' ) break;
                    }
                }
                else if( Utf8.isPunc(c) ) { // Grab single char, period, comma, etc.
                }
                else { // token
                    while( next<len ) {
                        c = b[next];
                        // s holds the word so far, so at the '.' in "Mr." it is "Mr" and the
                        // period joins it and ends the word; in "Jones." it does not.
                        if( c == '.' && check_abbrev(s) ) { // match "Mr." and "Mrs."
                            next++;
                            s = s.concat( Character.toString(c) );
                            break;
                        }
                        if( Utf8.isSpace(c) ) break;
                        if( Utf8.isPunc(c) ) {
                            // An apostrophe continues the word, which is why "'foo'" splits into
                            // "'" and "foo'".
                            if( c != '\'' ) break; // Allow can't, don't
                        }
                        next++;
                        s = s.concat( Character.toString(c) );
                    }
                }
                v.add( s );
                i = next;
            }
        }

        return( v );
    }

    public static Vec splitHtml( String html )
    {
        return( split(html,true,true) );
    }

    public static void unitTest()
    {
        Vec v;

        v = splitHtml( "foo bar baz" );
        g.Assert( v.size() == 5 );
        g.AssertEq( v.get(0), "foo" );
        g.AssertEq( v.get(1), " " );
        g.AssertEq( v.get(2), "bar" );
        g.AssertEq( v.get(3), " " );
        g.AssertEq( v.get(4), "baz" );

        v = splitHtml( "foo \t <i>bar</i> baz" );
        g.Assert( v.size() == 7 );
        g.AssertEq( v.get(0), "foo" );
        g.AssertEq( v.get(1), " \t " );
        g.AssertEq( v.get(2), "<i>" );
        g.AssertEq( v.get(3), "bar" );
        g.AssertEq( v.get(4), "</i>" );
        g.AssertEq( v.get(5), " " );
        g.AssertEq( v.get(6), "baz" );

        v = splitHtml( "it's haven't 'foo' " );
        g.Assert( v.size() == 7 );
        g.AssertEq( v.get(0), "it's" );
        g.AssertEq( v.get(1), " " );
        g.AssertEq( v.get(2), "haven't" );
        g.AssertEq( v.get(3), " " );
        g.AssertEq( v.get(4), "'" );
        g.AssertEq( v.get(5), "foo'" );
        g.AssertEq( v.get(6), " " );

        v = splitHtml( "Mr. Smith vs. Mrs. Jones." );
        g.Assert( v.size() == 10 );
        g.AssertEq( v.get(0), "Mr." );
        g.AssertEq( v.get(1), " " );
        g.AssertEq( v.get(2), "Smith" );
        g.AssertEq( v.get(3), " " );
        g.AssertEq( v.get(4), "vs." );
        g.AssertEq( v.get(5), " " );
        g.AssertEq( v.get(6), "Mrs." );
        g.AssertEq( v.get(7), " " );
        g.AssertEq( v.get(8), "Jones" );
        g.AssertEq( v.get(9), "." );
    }
}
