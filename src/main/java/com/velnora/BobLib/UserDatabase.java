/*
 * Keeps the users table of names, numeric IDs and avatar numbers, with ID 1 as a guest row that
 * deleteUser refuses to remove. Lookups match names ignoring case. New IDs come from the current
 * maximum plus one, so IDs freed at the top are handed out again.
 */
package com.velnora.BobLib;

public class UserDatabase
{
    /**
     * Doubles backslashes and single quotes so a name can sit inside a quoted SQL literal; O'Neil
     * becomes O''Neil.
     */
    private static String fq( String s )
    {
        return s.replace("\\","\\\\").replace("'","''");
    }

    /**
     * Returns the existing ID when the name is already present in any case, so adding "ANDY" after
     * "Andy" adds no row.
     */
    public static int addUser( String user, int avatar )
    {
        int userID = getUserID( user );
        if( userID != 0 ) {
            g.Assert( userID < 1000 );
        }
        else {
            // With only the guest (1) present the new user gets 2; after 2 is deleted, the next
            // new user gets 2 again.
            userID = getMaxUserID() + 1;
            Sql.commandf( "insert into users values ('%d','%s', '%d')", userID, fq(user), avatar );
        }
        return( userID );
    }

    public static void deleteUser( int userID )
    {
        // IDs below 2 are refused, which keeps the guest row.
        g.Assert( userID >= 2 );
        Sql.commandf( "delete from users where userID='%d'", userID );
    }

    public static Vec getAllUsers()
    {
        return( Sql.queryvc( "select user from users" ));
    }

    /**
     * Returns 0 when no row matches, which addUser takes to mean the name is new.
     */
    public static int getUserID( String user )
    {
        String fmt = "select userID from users where upper(user)=upper('%s')";
        return( Sql.queryIntOrZero( fmt, fq(user) ));
    }

    public static int getUserAvatar( String user )
    {
        String fmt = "select avatar from users where upper(user)=upper('%s')";
        return( Sql.queryIntOrZero( fmt, fq(user) ));
    }

    public static void updateAvatar( String user, int avatar )
    {
        // Compares user with plain equality, not upper-cased as the lookups do.
        Sql.commandf( "update users set avatar = '%d' where user = '%s'", avatar, fq(user));
    }

    public static int getMaxUserID()
    {
        return( Sql.queryInt( "select max(userID) from users" ));
    }

    public static int getUserCount()
    {
        return( Sql.queryInt( "select count(*) from users" ));
    }

    public static void unitTest()
    {
        g.DLog( "UserDatabase::unitTest starting ------------------------" );
        g.Assert( Sql.initialized == false );
        Sql.init();

        g.Assert( getMaxUserID() == 1 ); // leaves guest account
        g.Assert( getUserCount() == 1 );
        g.Assert( getUserID("Guest") == 1 );
        g.Assert( getUserID("Andy") == 0 );

        addUser( "Andy", 1 );
        g.Assert( getUserID("Andy") == 2 );
        deleteUser( 2 );
        g.Assert( getUserID("Andy") == 0 );

        addUser( "Andy", 1 );
        addUser( "Emmy", 1 );
        g.Assert( getUserID("Andy") == 2 );
        g.Assert( getUserID("Emmy") == 3 );

        deleteUser( 2 );
        g.Assert( getUserID("Andy") == 0 );
        g.Assert( getUserID("Emmy") == 3 );

        // Check case sensitivity

        addUser( "Andy", 1 );
        addUser( "ANDY", 1 );
        addUser( "andy", 1 );
        g.Assert( getUserCount() == 3 );
        // "ANDY" and "andy" resolve to Andy's ID 4, given because Emmy's 3 was the maximum, so the
        // count stays at three.
        g.Assert( getUserID("Andy") == 4 );

        deleteUser( 4 );
        g.Assert( getUserCount() == 2 );
        g.Assert( getUserID("Andy") == 0 );

        addUser( "Andy", 1 );
        g.Assert( getUserID("Emmy") == 3 );
        g.Assert( getUserID("Andy") == 4 );

        deleteUser( 4 );
        g.Assert( getUserID("Andy") == 0 );
        deleteUser( 3 );
        g.Assert( getUserID("Andy") == 0 );
        g.Assert( getUserID("Emmy") == 0 );
        g.Assert( getUserCount() == 1 );

        // Test getAllUsers()

        addUser( "Andy", 1 );
        addUser( "Emmy", 1 );
        g.Assert( getUserID("Andy") == 2 );
        g.Assert( getUserID("Emmy") == 3 );
        addUser( "Emmy", 1 );
        g.Assert( getUserID("Andy") == 2 );
        g.Assert( getUserID("Emmy") == 3 );

        Vec v = getAllUsers();
        g.Assert( v.size() == 3 );
        g.AssertEq( v.get(0), "Guest");
        g.AssertEq( v.get(1), "Andy");
        g.AssertEq( v.get(2), "Emmy");

        deleteUser( 2 );
        deleteUser( 3 );
        g.Assert( getUserCount() == 1 );
        g.Assert( getMaxUserID() == 1 );
        g.Assert( getUserID("Guest") == 1 );

        Sql.close();
        g.Assert( Sql.initialized == false );
        g.DLog( "UserDatabase::unitTest done ------------------------" );
    }
}
