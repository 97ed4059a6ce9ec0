/*
 * Static test hooks that log markers; test1 also calls UnitTests.run between its two log lines.
 */
package com.velnora.BobLib;

public class Bob
{
    public static void test1()
    {
        g.DLog("BOB", "Bob - test 33 111");
        UnitTests.run();
        g.DLog("BOB", "Unit Tests Complete");
    }

    public static void test2()
    {
        g.DLog("BOB", "Bob - test 33 22");
    }
}
