/*
 * Robolectric tests of the story list, the reader and its question pages, all on story 1. Helpers
 * open the list from the main menu and click a row to build the ScrollingViewExample it starts.
 * They find question fragments by the pager's tag and read back a question's stored answer as
 * text. Picks and drops go straight to the page views, then the looper is idled. Results are
 * checked on the page and in StudentReport, and often again after the story is reopened.
 */
package com.velnora.readingcomp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnora.BobLib.Sql;
import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.Vecvec;
import com.velnora.BobLib.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The story list, reading a story and answering its questions. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    /**
     * Story 1's pager pages follow this order, so positions 0-3 are also the question indexes used
     * below.
     */
    static final int STORY = 1; // questions: 0 M, 1 T, 2 X, 3 Y

    static StoryMenu storyMenu() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        MainMenuTest.click(menu, R.menu.btUser);
        return Host.next(menu);
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the reader's lifecycle,
     * as the sound test does when it destroys it.
     */
    static ActivityController<ScrollingViewExample> reading(StoryMenu stories, int story) {
        ListView list = (ListView) stories.findViewById(R.id.lvStoryMenu);
        // The row view comes from the adapter, so the click needs no laid-out list.
        list.performItemClick(list.getAdapter().getView(story, null, list), story, story);
        ActivityController<ScrollingViewExample> reading = Robolectric.buildActivity(
                ScrollingViewExample.class, shadowOf(stories).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return reading;
    }

    static ScrollingViewExample read(StoryMenu stories, int story) {
        return reading(stories, story).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(ScrollingViewExample reader, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; a page not
        // yet created gives null.
        return (T) reader.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    static int rowColour(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The resource id the row's LL background was made from: the blue, green or yellow
        // gradient.
        return shadowOf(row.findViewById(R.id.LL).getBackground()).getCreatedFromResId();
    }

    static int shown(ImageView face) {
        // 0 means the face is hidden, so tests can compare the result with a drawable id.
        return face.getVisibility() == View.VISIBLE ? shadowOf(face.getDrawable()).getCreatedFromResId() : 0;
    }

    static RadioButton button(View page, String text) {
        // Covers both page kinds: ids a page lacks give null and are skipped, and the first button
        // whose label matches is used.
        for (int id : new int[] {R.mc.radio0, R.mc.radio1, R.mc.radio2, R.mc.radio3, R.yn.btYes, R.yn.btNo}) {
            RadioButton b = (RadioButton) page.findViewById(id);
            if (b != null && b.getText().toString().equals(text))
                return b;
        }
        throw new AssertionError("no button " + text);
    }

    static void pick(View page, String text) {
        button(page, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String stored(int questionIndex) {
        Vecvec vv = StudentReport.queryQuestion(g.userID, STORY, questionIndex);
        // Fields 3 to 6 of the first record joined by commas: answer, Y or N, correct count and
        // attempt count, e.g. D,N,0,1; empty when nothing is stored.
        return vv.isEmpty() ? "" : String.join(",", vv.get(0).subList(3, 7));
    }

    @Test
    public void storyListShowsStatusAndLocksAfterTheFifth() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        // One answer makes story 1 green, while unanswered story 0 stays blue.
        StudentReport.insert(g.userID, STORY, 0, 'A', true);
        MainMenuTest.click(menu, R.menu.btUser);
        StoryMenu stories = Host.next(menu);
        ListView list = (ListView) stories.findViewById(R.id.lvStoryMenu);

        assertEquals("Guest", ((TextView) stories.findViewById(R.id.tvName)).getText().toString());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(R.drawable.bluegradient, rowColour(list, 0));
        assertEquals(R.drawable.greengradient, rowColour(list, STORY));
        // Row 5 is yellow, and clicking it only shows a toast: no reader starts.
        assertEquals(R.drawable.yellowgradient, rowColour(list, 5));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("The Lost Mitten", ((TextView) row.findViewById(R.menu.tvTitle)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.menu.thumb)).getDrawable());

        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        assertNull(shadowOf(stories).getNextStartedActivity());
        assertEquals("Please purchse the full version for this store!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingAStoryShowsItsPageAndQuestions() throws Exception {
        StoryMenu stories = storyMenu();
        ScrollingViewExample reader = read(stories, STORY);
        // Opening a story speaks its title.
        assertEquals("Pip Finds a Friend", shadowOf(g.tts).getLastSpokenText());
        WebView web = (WebView) reader.findViewById(R.id.webView1);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String body = StoryDB.getHtmlBody(STORY);
        // With this base URL, relative sources such as ./1.1.png load from the app's assets.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.contains(body) && page.contains("function adjustfont(x)"));
        assertTrue(body.startsWith("<body><center><img class=fc width=300 height=150 src=\"./s1top.jpg\"/></center>\n<h1>Pip Finds a Friend</h1>"));
        // Each word sits in its own span of class x, and a picture with a caption becomes a small
        // table.
        assertTrue(body, body.contains("<table class=fr><tr><td><img width=240 height=185 src=\"./1.1.png\"/></td></tr><tr><td>Pip by the pond</td></tr></table><p><span class=x>Pip</span>&nbsp;<span class=x>was</span>"));
        // This picture is sized to g.deviceWidth.
        assertTrue(body, body.contains("<table class=fl><tr><td><img width=" + g.deviceWidth + " src=\"./1.2.jpg\"/>"));
        assertTrue(body, body.contains("<b><span class=x>alone</span></b>"));
        assertTrue(shadowOf(web).getJavascriptInterface("JS2Android") instanceof JS2AndroidInterface);

        ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
        // Four pages for four questions; the T and Y questions both use YesNoQuestion.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(page(reader, 0) instanceof MultipleChoiceQuestion);
        assertTrue(page(reader, 1) instanceof YesNoQuestion);
        assertTrue(page(reader, 2) instanceof MatchQuestion);
        assertTrue(page(reader, 3) instanceof YesNoQuestion);

        // A story text holding a '$' is written straight into storyTexts, and the page for story 2
        // must still contain its body.
        Sql.commandf("update storyTexts set storyText='The kite cost $5.' where storyIndex='2'");
        WebView priced = (WebView) read(stories, 2).findViewById(R.id.webView1);
        String pricedPage = shadowOf(priced).getLastLoadDataWithBaseURL().data;
        assertTrue(pricedPage, pricedPage.contains(StoryDB.getHtmlBody(2)));
    }

    @Test
    public void pageControlsChangeFontReadAloudAndSound() throws Exception {
        ScrollingViewExample reader = read(storyMenu(), STORY);
        WebView web = (WebView) reader.findViewById(R.id.webView1);
        ((SeekBar) reader.findViewById(R.id.seekBar1)).setProgress(3);
        // Moving the seek bar calls adjustfont in the page with the new progress.
        assertEquals("javascript:adjustfont(3)", shadowOf(web).getLastLoadedUrl());

        Button play = (Button) reader.findViewById(R.id.playBtn);
        play.performClick();
        // Play turns into Stop and speaks the story's text.
        assertEquals("Stop", play.getText().toString());
        String spoken = shadowOf(g.tts).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("Pip was a small brown puppy.") && spoken.contains("was alone and"));

        JS2AndroidInterface words = (JS2AndroidInterface) shadowOf(web).getJavascriptInterface("JS2Android");
        ((ToggleButton) reader.findViewById(R.id.soundToggle)).setChecked(false);
        assertFalse(g.soundOn);
        // With sound off, speakWord is silent, so the last spoken text is still the story.
        words.speakWord("pond");
        assertEquals(spoken, shadowOf(g.tts).getLastSpokenText());
        ((ToggleButton) reader.findViewById(R.id.soundToggle)).setChecked(true);
        words.speakWord("pond");
        assertEquals("pond", shadowOf(g.tts).getLastSpokenText());
    }

    @Test
    public void multipleChoiceRecordsEachPickAndRestoresIt() throws Exception {
        StoryMenu stories = storyMenu();
        View page = page(read(stories, STORY), 0).getView();
        RadioGroup group = (RadioGroup) page.findViewById(R.mc.rg);
        ImageView face = (ImageView) page.findViewById(R.mc.face);
        // The face stays hidden until the first pick.
        assertEquals(View.INVISIBLE, face.getVisibility());

        pick(page, "A horse"); // the third wrong answer
        // A wrong pick is stored as D, not correct, 0 correct in 1 attempt, and leaves the buttons
        // on for another try.
        assertEquals("D,N,0,1", stored(0));
        assertEquals(R.drawable.wrongbtn, shown(face));
        assertEquals("Total attemps: 1  Number of Correct: 0",
                ((TextView) page.findViewById(R.mc.attempLabel)).getText().toString());
        assertTrue(group.getChildAt(0).isEnabled());
        // A fresh reader shows the last pick checked.
        assertEquals("A horse", checked(page(read(stories, STORY), 0).getView()));
        pick(page, "A puppy");
        // The right pick counts as the second attempt and locks all four buttons.
        assertEquals("A,Y,1,2", stored(0));
        assertEquals(R.drawable.rightbtn, shown(face));
        for (int i = 0; i < 4; i++)
            assertFalse(group.getChildAt(i).isEnabled());

        assertEquals("A puppy", checked(page(read(stories, STORY), 0).getView()));
    }

    static String checked(View page) {
        RadioGroup group = (RadioGroup) page.findViewById(R.mc.rg);
        // Needs a checked button: with none the id is -1, findViewById gives null and this throws.
        return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    static boolean drop(TextView from, TextView onto) {
        // A synthetic drop that carries the dragged word as its local state; returns whether the
        // target handled it.
        return onto.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, from, null, null, null, null, false));
    }

    @Test
    public void matchingRecordsEachPairAndTheQuestion() throws Exception {
        StoryMenu stories = storyMenu();
        MatchQuestion match = page(read(stories, STORY), 2);
        TextView[] left = new TextView[4], right = new TextView[4];
        for (int i = 0; i < 4; i++) {
            // Tags hold each word's pair index, so after this loop left[i] and right[i] belong
            // together.
            left[(int) match.m1.get(i).getTag()] = match.m1.get(i);
            right[(int) match.m2.get(i).getTag()] = match.m2.get(i);
        }
        // A wrong drop is still handled, but it stores nothing for pairs 0 and 1, whose records
        // use question 2000 plus the pair index.
        assertTrue(drop(left[0], right[1]));
        assertEquals("", stored(2001) + stored(2000));
        for (int i = 0; i < 4; i++) {
            // Question 2 itself stays unstored until the last pair is matched.
            assertEquals("", stored(2));
            drop(left[i], right[i]);
            assertEquals(View.INVISIBLE, left[i].getVisibility());
            // A matched right word shows both halves of the pair, one per line, and the left word
            // hides.
            assertEquals(match.q.matchPairs[i][0] + "\n" + match.q.matchPairs[i][1], right[i].getText().toString());
            assertEquals("x,Y,1,1", stored(2000 + i));
        }
        assertEquals("X,Y,1,1", stored(2));

        MatchQuestion again = page(read(stories, STORY), 2);
        // Reopening the story restores all four matched pairs.
        assertEquals(4, again.count);
        for (TextView t : again.m1)
            assertEquals(View.INVISIBLE, t.getVisibility());
        assertEquals(88, ((LinearLayout) again.m2.get(0).getParent()).getTag());
    }

    @Test
    public void yesNoAndTrueFalseRecordTheirPicks() throws Exception {
        StoryMenu stories = storyMenu();
        ScrollingViewExample reader = read(stories, STORY);
        View trueFalse = page(reader, 1).getView(), yesNo = page(reader, 3).getView();
        // Story 1's Y page labels its buttons YES and NO, while the T page uses TRUE and FALSE.
        assertEquals("YES", ((TextView) yesNo.findViewById(R.yn.btYes)).getText().toString());
        assertEquals("NO", ((TextView) yesNo.findViewById(R.yn.btNo)).getText().toString());

        pick(trueFalse, "FALSE");
        assertEquals("F,N,0,1", stored(1));
        assertEquals(R.drawable.wrongbtn, shown((ImageView) trueFalse.findViewById(R.yn.face)));
        pick(trueFalse, "TRUE");
        // TRUE after FALSE is stored as T, correct, 1 correct in 2 attempts, and the wrong button
        // is then disabled.
        assertEquals("T,Y,1,2", stored(1));
        assertEquals(R.drawable.rightbtn, shown((ImageView) trueFalse.findViewById(R.yn.face)));
        assertEquals("Total attemps: 2  Number of Correct: 1",
                ((TextView) trueFalse.findViewById(R.yn.attempLable)).getText().toString());
        assertFalse(trueFalse.findViewById(R.yn.btNo).isEnabled());
        pick(yesNo, "NO");
        // NO is stored as F, and here it is the right answer.
        assertEquals("F,Y,1,1", stored(3));

        ScrollingViewExample again = read(stories, STORY);
        // After reopening, TRUE and NO show as btYes and btNo checked.
        assertTrue(((RadioButton) page(again, 1).getView().findViewById(R.yn.btYes)).isChecked());
        assertTrue(((RadioButton) page(again, 3).getView().findViewById(R.yn.btNo)).isChecked());
    }

    @Test
    public void testModeRecordsQuietlyAndReviewShowsTheAnswers() throws Exception {
        StoryMenu stories = storyMenu();
        // Set before the reader opens; in test mode answers are stored but no face is shown.
        g.appMode = g.AppMode.TestMode;
        ScrollingViewExample reader = read(stories, STORY);
        View choice = page(reader, 0).getView(), yesNo = page(reader, 3).getView();
        pick(choice, "A puppy");
        pick(yesNo, "YES");
        MatchQuestion match = page(reader, 2);
        for (TextView left : match.m1)
            drop(left, partner(left, match.getView(), true));
        assertEquals("A,Y,1,1", stored(0));
        // YES is the wrong answer here and is stored as T, not correct.
        assertEquals("T,N,0,1", stored(3));
        assertEquals("X,Y,1,1", stored(2));
        assertEquals(0, shown((ImageView) choice.findViewById(R.mc.face)));
        assertEquals(0, shown((ImageView) yesNo.findViewById(R.yn.face)));

        g.gameAction = g.GameAction.GA_CheckReadingResult;
        // With no intent, the review relies on what g still holds from the reading above.
        ScrollingViewExample review = Robolectric.buildActivity(ScrollingViewExample.class).setup().get();
        View choice2 = page(review, 0).getView();
        assertEquals("A puppy", checked(choice2));
        assertEquals(R.drawable.rightbtn, shown((ImageView) choice2.findViewById(R.mc.face)));
        // The review shows the stored answers with their faces but takes no new ones: buttons are
        // disabled and drops are refused.
        assertFalse(choice2.findViewById(R.mc.radio0).isEnabled());
        MatchQuestion match2 = page(review, 2);
        assertEquals(View.INVISIBLE, match2.m1.get(0).getVisibility());
        assertFalse(drop(match2.m1.get(0), match2.m2.get(0)));
        assertTrue(((RadioButton) page(review, 3).getView().findViewById(R.yn.btYes)).isChecked());
        assertFalse(page(review, 3).getView().findViewById(R.yn.btNo).isEnabled());
    }

    static View rebuilt(ScrollingViewExample reader, Fragment page) {
        FragmentManager fm = reader.getSupportFragmentManager();
        // Detaching and then attaching destroys the fragment's view and has onCreateView make a
        // new one, while the fragment object and its fields stay; each commit is run at once.
        fm.beginTransaction().detach(page).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(page).commit();
        fm.executePendingTransactions();
        return page.getView();
    }

    static TextView partner(TextView left, View page, boolean matching) {
        for (int id : new int[] {R.id.textView2, R.id.textView4, R.id.textView6, R.id.textView8}) {
            TextView onto = (TextView) page.findViewById(id);
            // With matching true this finds the word with the same pair tag; with false, the first
            // word with a different tag.
            if (onto.getTag().equals(left.getTag()) == matching)
                return onto;
        }
        throw new AssertionError("no partner for " + left.getText());
    }

    @Test
    public void questionPagesStillWorkWhenTheirViewIsMadeAgain() throws Exception {
        ScrollingViewExample reader = read(storyMenu(), STORY);
        // A pick on the rebuilt multiple-choice view must still be stored.
        pick(rebuilt(reader, page(reader, 0)), "A puppy");
        assertEquals("A,Y,1,1", stored(0));

        MatchQuestion match = page(reader, 2);
        View page = match.getView();
        TextView first = (TextView) page.findViewById(R.id.textView1);
        drop(first, partner(first, page, true));
        page = rebuilt(reader, match);
        int solved = 0;
        for (int id : new int[] {R.id.textView1, R.id.textView3, R.id.textView5, R.id.textView7}) {
            TextView left = (TextView) page.findViewById(id);
            if (left.getVisibility() == View.VISIBLE)
                drop(left, partner(left, page, true));
            else
                solved++;
        }
        // The pair matched before the rebuild stays hidden, so exactly one left word is skipped,
        // and matching the other three completes the question.
        assertEquals(1, solved);
        assertEquals("X,Y,1,1", stored(2));
    }

    @Test
    public void answerSoundsLetGoOfTheirPlayerAndSkipAPageThatHasGone() throws Exception {
        // Thread-safe lists, since players and uncaught exceptions may arrive from other threads.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches crashes on any thread; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            StoryMenu stories = storyMenu();
            // Set after the splash has run, so only answer sounds are counted.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            ActivityController<ScrollingViewExample> reading = reading(stories, STORY);
            ScrollingViewExample reader = reading.get();
            pick(page(reader, 0).getView(), "A horse");
            View page = page(reader, 2).getView();
            TextView first = (TextView) page.findViewById(R.id.textView1);
            // A wrong pick and a wrong drop should each create one player.
            drop(first, partner(first, page, false));
            for (int wait = 0; wait < 50 && players.size() < 2; wait++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // Another second of looper time lets both 500 ms clips finish; each player must then
            // be released, in state END.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(crashes.toString(), 2, players.size());
            for (MediaPlayer player : players)
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

            // A right pick just before the reader is left and destroyed: after waiting, no third
            // player exists and nothing has crashed.
            pick(page(reader, 1).getView(), "TRUE");
            reader.onBackPressed();
            reading.pause().stop().destroy();
            Thread.sleep(1800);
            assertEquals(2, players.size());
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
