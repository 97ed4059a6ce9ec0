/*
 * Runs the library's self-tests in a fixed order, starting with two local checks of varargs
 * formatting and regular expressions. Each of the database-backed tests whose code is shown
 * expects Sql to be closed on entry and closes it when done, so those tests run strictly one after
 * another.
 */
package com.velnora.BobLib;

import java.util.regex.Pattern;

public class UnitTests
{
    public static Sql db = null;

    public static void ut_varargs( String fmt, Object ... objs )
    {
        String s = g.spf( fmt, objs );
        g.DLog( s );

        // Primitive arguments arrive boxed, so 123 is seen here as Integer and "abc" as String.
        for( Object o : objs ) {
            Class c = o.getClass();
            if( c.equals(Integer.class) ) {
                g.DLog( "Is int: {%d}", o );
            }
            else if( c.equals(String.class) ) {
                g.DLog( "Is str: {%s}", o );
            }
            else {
                g.DLog( "Something else: %s", c.getName() );
            }
        }
    }

    public static void ut_regexp()
    {
        String s,expected,pattern;

        s="This is a foo string";
        expected="This is a XXX string";
        g.AssertEq( s.replace("foo", "XXX"), expected );

        s="<html><head></head><body>This is the old body.</body></html>".replaceFirst(
            "<body>.*</body>","<body>This is the NEW Body!!!</body>" );
        expected = "<html><head></head><body>This is the NEW Body!!!</body></html>";

        g.AssertEq( s, expected );

        // Test multi-line replaceFirst.

        s="start\nabc\ndef\nghi\nxyz\nend\n";
        expected="start\nabc\nNEWVAL\nxyz\nend\n";
        // (?s) turns on DOTALL, so .* spans the newlines between abc and xyz.
        pattern = "(?s)abc.*xyz";  
        g.AssertEq( s.replaceFirst(pattern,"abc\nNEWVAL\nxyz"), expected );

        g.Assert( "Foo".matches("Foo") );
        g.Assert( "<body>".matches("<body>") );
        g.Assert( "foo<body>foo".matches(".*<body>.*") );
        g.Assert( "<body>\nfoo".matches("^<body>.*") == false ); // without DOTALL, . does not match LF
        Pattern p = Pattern.compile( "^<body>.*", Pattern.DOTALL );
        g.Assert( p.matcher("<body>\nfoo").matches() );
        // matches() must cover the whole input, so a leading space or newline defeats the ^<body>
        // anchor.
        g.Assert( p.matcher(" <body>\nfoo").matches() == false );
        g.Assert( p.matcher("\n<body>\nfoo").matches() == false );
    }

    public static void run()
    {
        g.DLog( "Unit Tests starting up ..." );
        ut_varargs( "This is a test {%s} {%d} {%s} {%d}", "abc", 123, "def", 456 );
        ut_regexp();
        ImageSize.unitTest();
        Utf8String.unitTest();
        Sql.unitTest();
        StoryDB.unitTest();
        StudentReport.unitTest();
        UserDatabase.unitTest();
        g.DLog( "Unit Tests done." );
    }
}
