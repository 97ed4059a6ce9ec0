/*
 * Robolectric tests that the library's checks stop bad input with an AssertionError and that
 * lookups with no match give defaults. The main menu is reached first so both databases are open.
 */
package com.velnora.readingcomp;

import static org.junit.Assert.*;

import com.velnora.BobLib.ImageSize;
import com.velnora.BobLib.Question;
import com.velnora.BobLib.Sql;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.UserDatabase;
import com.velnora.BobLib.Vec;
import com.velnora.BobLib.Vecvec;
import com.velnora.BobLib.g;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The error paths the app rests on: bad data stops the app instead of showing wrong pages. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static Vec row(String... fields) {
        Vec v = new Vec();
        v.addAll(Arrays.asList(fields));
        return v;
    }

    static void refused(ThrowingRunnable r) {
        // Passes only if the call throws AssertionError; any other exception fails the test.
        assertThrows(AssertionError.class, r);
    }

    @Test
    public void badDataIsRefused() throws Exception {
        Host.mainMenu(null);
        // Each row is refused on its own; the fourth field holds tab-separated parts.
        refused(() -> new Question(row("0", "0", "Q", "What?\tYes")));
        refused(() -> new Question(row("0", "0", "M", "What?\tA\tB\tC")));
        refused(() -> new Question(row("0", "0", "X", "Match\ta\tb")));
        refused(() -> new ImageSize("story.html"));
        refused(() -> g.atoi("12a"));
        refused(() -> UserDatabase.deleteUser(1));
        // A second init while the database is open is refused as well.
        refused(() -> Sql.init());
        assertEquals(1, UserDatabase.getUserID("Guest"));
        // No matching row gives 0, not an exception.
        assertEquals(0, Sql.queryIntOrZero("select userID from users where user='%s'", "Nobody"));
    }

    @Test
    public void answersByTypeAreOnlyThatTypesAnswers() throws Exception {
        Host.mainMenu(null);
        // Answers to the M, T and Y questions; the query by type 'M' should return only question
        // 0's row.
        StudentReport.insert(g.userID, 1, 0, 'A', true); // story 1: questions 0 M, 1 T, 2 X, 3 Y
        StudentReport.insert(g.userID, 1, 1, 'T', true);
        StudentReport.insert(g.userID, 1, 3, 'F', true);
        Vecvec choices = StudentReport.queryByType(g.userID, 1, 'M');
        assertEquals(1, choices.size());
        assertEquals("0", choices.get(0, 2));
    }
}
