/*
 * Wraps one process-wide SQLite database. On first use, init copies the named database out of the
 * app assets into the app's files directory; it then opens the file read-write and marks the class
 * initialized. Commands and queries are built as text through g.spf formatting and run against
 * that shared handle. The query helpers reshape cursor results into a single string, an int, a Vec
 * of one column or a Vecvec of rows, closing the cursor themselves. Callers must call init before
 * any query and close afterward.
 */
package com.velnora.BobLib;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Sql
{
    /**
     * StoryDB checks this before its own init.
     */
    public static boolean initialized = false;
    private static SQLiteDatabase database;

    /**
     * Calling init twice without close in between trips the assertions.
     */
    public static void init(String databaseFileName)
    {
        g.Assert(!initialized);
        g.Assert(database == null);

        String path_base = g.ctx.getFilesDir().getPath();

        String path = g.spf("%s/%s", path_base, databaseFileName);
        // copy the bundled database out of the assets on first use
        if(!g.fileExists(path))
            copyDatabase(path, databaseFileName);
        // A file already present is opened as is, so the asset is copied only when no file exists
        // at path.
        g.Assert(g.fileExists(path));
        try {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch(SQLiteException se) { g.Fatal(se); }

        initialized = true;
    }

    public static void init() { init("foobar.db"); }

    /**
     * Streams the asset to path in 64 KiB chunks, and only before the database is opened.
     */
    private static void copyDatabase(String path, String databaseFileName)
    {
        g.Assert(!initialized);
        try {
            g.Assert(g.ctx != null);
            InputStream is = g.ctx.getAssets().open(databaseFileName);
            OutputStream os = new FileOutputStream(path);
            byte[] buf = new byte[65536];
            int len;
            // The loop ends when read returns 0, or -1 at end of stream.
            while((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            os.flush();
            os.close();
            is.close();
        }
        catch(IOException ioe) { g.Fatal(ioe); }
    }

    public static void close()
    {
        g.Assert(initialized);
        g.Assert(database != null);
        try {
            if(database != null) {
                database.close();
            }
        }
        catch(SQLException se) { g.Fatal(se); }
        // Reset so a later init starts from the same state as a fresh process.
        database = null;
        initialized = false;
    }

    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    public static void commandf(String fmt, Object... args)
    {
        // Arguments are formatted into the SQL text itself, so quoting string values is up to the
        // caller, as in ut_test01.
        g.Assert(initialized);
        String s = g.spf(fmt, args);
        try {
            database.execSQL(s);
        }
        catch(SQLiteException se) {
            g.ELog("Sql error in Sql.exec: "+s);
            g.Fatal(se);
        }
    }

    /**
     * The returned cursor is open; callers must close it, as every helper below does.
     */
    public static Cursor query(String fmt, Object... args)
    {
        g.Assert(initialized);
        String qs = g.spf(fmt, args);
        Cursor cursor = null;
        try {
            g.DLog("qs=%s", qs);
            // Selection args are null because the values are already inside qs.
            cursor = database.rawQuery(qs, null);
        }
        catch(SQLiteException se) {
            g.ELog("Sql error in Sql.query: "+qs);
            g.Fatal(se);
        }
        return cursor;
    }

    /**
     * Returns null when no row matches; otherwise the result must be exactly one row of one
     * column, e.g. select name where id='3' gives Fiona.
     */
    public static String queryOneString(String fmt, Object... args)
    {
        String rv = null;
        try {
            Cursor cursor = query(fmt, args);
            int nrows = cursor.getCount();
            if(nrows == 0) {
                ; //no record not considered an error
            }
            else {
                g.Assert(nrows == 1);
                g.Assert(cursor.getColumnCount() == 1);
                cursor.moveToFirst();
                g.Assert(cursor.isFirst());
                rv = cursor.getString(0);
            }
            cursor.close();
        }
        catch(SQLiteException se) {
            g.ELog("Sql error in Sql.queryOneString");
            g.Fatal(se);
        }
        return rv;
    }

    /**
     * For queries that must return a row, such as count(*); a missing row trips the assertion.
     */
    public static int queryInt(String fmt, Object... args)
    {
        String s = queryOneString(fmt, args);
        g.Assert(s != null);
        return g.atoi(s);
    }

    /**
     * Same as queryInt but treats a missing row as 0.
     */
    public static int queryIntOrZero(String fmt, Object... args)
    {
        String s = queryOneString(fmt, args);
        return (s==null) ? 0 : g.atoi(s);
    }

    /**
     * Every column is read as a string, so numbers come back as text, e.g. id 1 as "1"; no rows
     * gives an empty Vecvec.
     */
    public static Vecvec queryvv(String fmt, Object... args)
    {
        Vecvec vv = new Vecvec();
        try {
            Cursor cursor = query(fmt, args);
            int nrows = cursor.getCount();
            if(nrows > 0) {
                int ncols = cursor.getColumnCount();
                g.Assert(ncols > 0);
                cursor.moveToFirst();
                // moveToFirst has already positioned the cursor on row one, so each row is read
                // before moveToNext decides whether to continue.
                for(;;) {
                    Vec v = new Vec(ncols);
                    for(int i=0; i < ncols; i++) {
                        v.add(cursor.getString(i));
                    }
                    vv.add(v);
                    if(!cursor.moveToNext())
                        break;
                }
            }
            cursor.close();
        }
        catch(SQLiteException se) { g.Fatal(se); }
        return vv;
    }

    /**
     * Collects the single column of every row in query order; no rows gives an empty Vec.
     */
    public static Vec queryvc(String fmt, Object... args)
    {
        Vec v = new Vec();
        try {
            Cursor cursor = query(fmt, args);
            int nrows = cursor.getCount();
            if(nrows == 0) {
                ; /* ok*/
            }
            else {
                g.Assert(cursor.getColumnCount() == 1);
                cursor.moveToFirst();
                for(;;) {
                    v.add(cursor.getString(0));
                    if(!cursor.moveToNext())
                        break;
                }
            }
            cursor.close();
        }
        catch(SQLiteException se) { g.Fatal(se); }
        return v;
    }

    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    /////  Unit tests
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////

    private static void ut_test01()
    {
        // Dropping first makes the test repeatable against a database left from an earlier run.
        commandf("drop table if exists person");
        commandf("create table person (id integer, gender char[1], name string)");

        commandf("insert into person values(1, 'M', 'Carl')");
        commandf("insert into person values(2, 'F', 'Dana')");
        commandf("insert into person values(3, 'F', 'Fiona')");
        commandf("insert into person values(4, 'M', 'Gus')");
        // get the id of the person named "Gus"
        g.Assert(4 == queryInt("select id from person where name='Gus'"));

        // get the name of the person with id==3
        g.Assert(0 == queryOneString("select name from person where id='3'").compareTo("Fiona"));

        // get all the rows of the males
        Vecvec vv = queryvv("select * from person where gender='M' order by id");
        // Only ids 1 and 4 are male, so row 0 is Carl and row 1 is Gus.
        g.AssertEq(vv.get(0).get(0), "1");
        g.AssertEq(vv.get(0).get(1), "M");
        g.AssertEq(vv.get(0).get(2), "Carl");
        g.AssertEq(vv.get(1).get(0), "4");
        g.AssertEq(vv.get(1).get(1), "M");
        g.AssertEq(vv.get(1).get(2), "Gus");

        // get the names of all the people
        Vec v = queryvc("select name from person order by id");
        g.Assert(v.size() == 4);
        g.AssertEq(v.get(0), "Carl");
        g.AssertEq(v.get(1), "Dana");
        g.AssertEq(v.get(2), "Fiona");
        g.AssertEq(v.get(3), "Gus");

        // count the number people
        g.Assert(4 == queryInt("select count(*) from person"));
        g.Assert(2 == queryInt("select count(*) from person where gender='F'"));

        commandf("drop table person");
    }

    /**
     * Runs against the default database and must start and end uninitialized.
     */
    public static void unitTest()
    {
        g.Assert(!initialized);
        init();
        ut_test01();
        close();
        g.Assert(!initialized);
    }
}
