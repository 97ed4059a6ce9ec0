/*
 * Robolectric test of the report screen reached from the story list. It seeds answers with
 * StudentReport.insert and reads the report's rows through the list adapter. It clicks each row's
 * reset and review controls and answers the reset dialog with the answer helper. Reviews are
 * checked through the statics in g rather than the intent's extras.
 */
package com.velnora.readingcomp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The report, its resets and its review, and StoryMenu's colours after it. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicks the positive or negative button of the newest dialog, then idles so its handler
        // has run.
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void assertReviewOf(Activity from, int story) {
        // A review opens the reader with GA_CheckReadingResult and the story index set in g.
        Intent review = shadowOf(from).getNextStartedActivity();
        assertEquals(ScrollingViewExample.class.getName(), review.getComponent().getClassName());
        assertEquals(g.GameAction.GA_CheckReadingResult, g.gameAction);
        assertEquals(story, g.storyIndex);
    }

    @Test
    public void reportCountsResetsAndReviews() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        // Three answers: story 0 gets a right one and a wrong one, story 2 gets one right one, and
        // the other stories get none.
        StudentReport.insert(g.userID, 0, 0, 'A', true);
        StudentReport.insert(g.userID, 0, 1, 'F', false);
        StudentReport.insert(g.userID, 2, 2, 'X', true);
        MainMenuTest.click(menu, R.menu.btUser);
        StoryMenu stories = Host.next(menu);
        ListView storyList = (ListView) stories.findViewById(R.id.lvStoryMenu);
        MainMenuTest.click(stories, R.id.btReport);
        // Peeked and kept so the report's result can be handed back to the story list at the end.
        Intent reportIntent = shadowOf(stories).peekNextStartedActivity();
        Report report = Host.next(stories);
        ListView list = (ListView) report.findViewById(R.rp.lvReport);

        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The Red Kite", text(row, R.rp.title));
        assertEquals("Multiple choice questions:    1/1 Correct", text(row, R.rp.mc));
        assertEquals("True or False questions:      0/1 Correct", text(row, R.rp.yn));
        assertEquals("Matching questions:             0/1 Correct", text(row, R.rp.mx));
        // The row-0 texts, spaces included, must match exactly.
        assertEquals("Progress 33%", text(row, R.rp.progText));
        assertTrue(row.findViewById(R.rp.checkresult).isEnabled());
        // Story 1 has no answers: its counts read N/A and it can be neither reset nor reviewed.
        View unplayed = list.getAdapter().getView(1, null, list);
        assertEquals("Multiple choice questions:    N/A", text(unplayed, R.rp.mc));
        assertFalse(unplayed.findViewById(R.rp.reset).isEnabled());
        assertFalse(unplayed.findViewById(R.rp.checkresult).isFocusable());

        row.findViewById(R.rp.checkresult).performClick();
        assertReviewOf(report, 0);
        // A click on the whole row also opens its review.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertReviewOf(report, 2);

        row.findViewById(R.rp.reset).performClick();
        // Saying no to the reset dialog keeps both of story 0's answers; saying yes then deletes
        // them and leaves story 2's alone.
        answer(false);
        assertEquals(2, StudentReport.queryQuiz(g.userID, 0).size());
        row.findViewById(R.rp.reset).performClick();
        answer(true);
        assertEquals(0, StudentReport.queryQuiz(g.userID, 0).size());
        assertEquals(1, StudentReport.queryQuiz(g.userID, 2).size());
        assertEquals("Progress 0%", text(list.getAdapter().getView(0, null, list), R.rp.progText));

        // Before the second reset, story 2's row in the still-open story list is green, the colour
        // of a played story.
        assertEquals(R.drawable.greengradient, shadowOf(storyList.getChildAt(2).findViewById(R.id.LL).getBackground()).getCreatedFromResId());
        // The first reset found in the report, expected here to clear story 2's records.
        report.findViewById(R.rp.reset).performClick();
        answer(true);
        assertEquals(0, StudentReport.queryQuiz(g.userID, 2).size());
        assertEquals("Matching questions:             N/A", text(list.getAdapter().getView(2, null, list), R.rp.mx));

        // Handing back the report's result, with the game action's ordinal as the code, makes the
        // story list recolour; story 2, now without answers, turns blue.
        shadowOf(stories).receiveResult(reportIntent, g.gameAction.ordinal(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.bluegradient, shadowOf(storyList.getChildAt(2).findViewById(R.id.LL).getBackground()).getCreatedFromResId());
    }
}
