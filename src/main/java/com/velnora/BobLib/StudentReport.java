/*
 * Records each user's quiz answers in the studentReports table, with one row per user, quiz and
 * question. A row holds the last answer, a Y/N flag for whether it was right, a count of correct
 * attempts and a count of attempts. insert reads any existing row and either creates it or
 * replaces it with updated counts. The query methods read rows back and deleteQuiz clears a quiz.
 * Every method needs Sql initialized first, and unitTest opens and closes that connection itself.
 */
package com.velnora.BobLib;

public class StudentReport
{
    /**
     * Repeating the stored answer leaves the row untouched, so the counts and the Y/N flag change
     * only when the answer differs from the last one.
     */
    public static void insert( int userID, int quizIndex, int questionIndex, char answer, boolean rightWrong )
    {
        g.Assert( Sql.initialized );

        Vecvec vv = Sql.queryvv(
            "select * from studentReports where userID='%d' and quizIndex='%d' and questionIndex='%d'",
            userID, quizIndex, questionIndex );

        // A first answer stores the correct count as the character '1' or '0' and the attempt
        // count as '1'; a right answer 'A' becomes (A, Y, 1, 1).
        if( vv.size() == 0 ) {
            Sql.commandf(
                "insert into studentReports values ('%d','%d','%d','%c','%c','%c','1')",
                userID, quizIndex, questionIndex, answer, (rightWrong?'Y':'N'), (rightWrong?'1':'0') );
        } else {
            g.Assert( vv.size() == 1 );
            g.Assert( vv.get(0).size() == 7 );

            // Columns 3 to 6 are last answer, Y/N flag, correct count and attempt count, and the
            // row is expected to hold exactly seven columns.
            char yn = vv.get(0,4).charAt(0);
            g.Assert( yn == 'Y' || yn == 'N' );
            int numCorrect = g.atoi( vv.get(0,5) );
            int numAttempts = g.atoi( vv.get(0,6) );

            char lastAnswer = vv.get(0,3).charAt(0);
            if( answer != lastAnswer ) {
                // Only a changed answer counts as a new attempt.

                g.Assert( numCorrect <= numAttempts );
                // The row is replaced by a delete followed by an insert, run as two separate
                // commands rather than one update.
                Sql.commandf(
                    "delete from studentReports where userID='%d' and quizIndex='%d' and questionIndex='%d'",
                    userID, quizIndex, questionIndex );
                // Example: stored (A, Y, 1, 1) and a new right answer 'D' gives (D, Y, 2, 2); a
                // wrong 'D' would give (D, N, 1, 2).
                Sql.commandf(
                    "insert into studentReports  values ('%d','%d','%d','%c','%c','%d','%d')",
                    userID, quizIndex, questionIndex, answer, (rightWrong?'Y':'N'),
                    numCorrect + (rightWrong?1:0), numAttempts + 1 );
            }
        }
    }

    /**
     * Rows come back ordered by questionIndex, so row n is question n only when every question up
     * to n has a row.
     */
    public static Vecvec queryQuiz( int userID, int quizIndex )
    {
        g.Assert( Sql.initialized );

        return Sql.queryvv(
            "select * from studentReports where userID='%d' and quizIndex='%d' order by questionIndex",
            userID, quizIndex );
    }

    public static Vecvec queryQuestion( int userID, int quizIndex, int questionIndex )
    {
        g.Assert( Sql.initialized );

        return Sql.queryvv(
            "select * from studentReports where userID='%d' and quizIndex='%d' and questionIndex='%d'",
            userID, quizIndex, questionIndex );
    }

    /**
     * Returns only studentReports columns: the quiz's answered questions whose storyQuestions row
     * has the type.
     */
    public static Vecvec queryByType( int userID, int quizIndex, char questionType )
    {
        g.Assert( Sql.initialized );

        return Sql.queryvv(
            "select a.* from studentReports as a,storyQuestions as b where "+
            "a.userID='%d' and a.quizIndex='%d' and a.quizIndex=b.storyIndex and "+
            "a.questionIndex=b.questionIndex and b.questionType='%c'",
            userID, quizIndex, questionType );
    }

    public static void deleteQuiz( int userID, int quizIndex )
    {
        g.Assert( Sql.initialized );

        Sql.commandf(
            "delete from studentReports where userID='%d' and quizIndex='%d'",
            userID, quizIndex );
    }

    /**
     * Requires Sql to be uninitialized on entry and leaves it closed, so it must run between other
     * database tests rather than inside one.
     */
    static void unitTest()
    {
        g.DLog( "StudentReport::unitTest starting ------------------------" );
        g.Assert( Sql.initialized == false );
        Sql.init();

        insert( 1,0,0,'A',true );
        insert( 1,0,1,'B',false );
        insert( 1,0,2,'C',true );
        insert( 1,0,3,'D',false );

        g.DLog( "StudentReport unitTest 1 ------------------------" );

        Vecvec vv = queryQuiz( 1, 0 );
        g.Assert( vv.size() == 4 );
        g.AssertEq( vv.get(0,0), "1" );
        g.AssertEq( vv.get(0,1), "0" );
        g.AssertEq( vv.get(0,2), "0" );
        g.AssertEq( vv.get(0,3), "A" );
        g.AssertEq( vv.get(0,4), "Y" );
        g.AssertEq( vv.get(0,5), "1" );
        g.AssertEq( vv.get(0,6), "1" );

        g.AssertEq( vv.get(1,0), "1" );
        g.AssertEq( vv.get(1,1), "0" );
        g.AssertEq( vv.get(1,2), "1" );
        g.AssertEq( vv.get(1,3), "B" );
        g.AssertEq( vv.get(1,4), "N" );
        g.AssertEq( vv.get(1,5), "0" );
        g.AssertEq( vv.get(1,6), "1" );

        g.AssertEq( vv.get(2,3), "C" );  // Skip verbose tests

        g.AssertEq( vv.get(3,3), "D" );
        g.AssertEq( vv.get(3,4), "N" );
        g.AssertEq( vv.get(3,5), "0" );
        g.AssertEq( vv.get(3,6), "1" );

        // Update all 4 with second answer

        insert( 1,0,0,'D',true );
        insert( 1,0,1,'D',true );
        insert( 1,0,2,'D',false );
        // Question 3 repeats 'D', so its row stays (D, N, 0, 1) as asserted below.
        insert( 1,0,3,'D',false );

        g.DLog( "StudentReport unitTest half ------------------------" );

        vv = queryQuiz( 1, 0 );
        g.Assert( vv.size() == 4 );
        g.AssertEq( vv.get(0,3), "D" );
        g.AssertEq( vv.get(0,4), "Y" );
        g.AssertEq( vv.get(0,5), "2" );  // was 1
        g.AssertEq( vv.get(0,6), "2" );

        g.AssertEq( vv.get(1,3), "D" );
        g.AssertEq( vv.get(1,4), "Y" );
        g.AssertEq( vv.get(1,5), "1" );
        g.AssertEq( vv.get(1,6), "2" );  // was 1

        g.AssertEq( vv.get(2,3), "D" );
        g.AssertEq( vv.get(2,4), "N" );
        g.AssertEq( vv.get(2,5), "1" );
        g.AssertEq( vv.get(2,6), "2" );  // was 1

        g.AssertEq( vv.get(3,3), "D" );
        g.AssertEq( vv.get(3,4), "N" );
        g.AssertEq( vv.get(3,5), "0" );
        g.AssertEq( vv.get(3,6), "1" );

        // Test other query*() functions

        vv = queryQuestion( 1, 0, 0 );
        g.Assert( vv.size() == 1 );
        g.AssertEq( vv.get(0,3), "D" );
        g.AssertEq( vv.get(0,4), "Y" );
        g.AssertEq( vv.get(0,5), "2" );
        g.AssertEq( vv.get(0,6), "2" );

        // Only checks that the join query runs; its result is not inspected.
        queryByType( 1, 0, 'M' );

        deleteQuiz( 1, 0 );
        g.Assert( queryQuiz(1,0).size() == 0 );

        Sql.close();

        g.DLog( "StudentReport unitTest done ------------------------" );
    }
}
