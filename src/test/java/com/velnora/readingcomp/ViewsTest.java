/*
 * Robolectric tests that build the app's screens and views off-device and check what each one
 * shows. The first test opens StoryView with an index extra and compares the HTML its WebView
 * loaded against StoryDB's body for that story. The second draws MyBringBack twice, shows
 * ScrollingView and ImageFragment through show, and sends one touch to QuestionsScrollView. Both
 * tests call Host.mainMenu(null) before anything else.
 */
package com.velnora.readingcomp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One story shown alone, and the views that other screens create. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void storyViewShowsTheIndexedStory() throws Exception {
        Host.mainMenu(null);
        StoryView view = Robolectric.buildActivity(StoryView.class,
                new Intent().putExtra("index", 2)).setup().get();
        WebView web = (WebView) view.findViewById(R.id.webView1);
        // Robolectric keeps the last loadDataWithBaseURL call, so the page must be exactly
        // StoryDB's body for index 2, the extra passed in.
        assertEquals(StoryDB.getHtmlBody(2), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Hosts the fragment in a bare FragmentActivity with one int argument, and returns it once its
     * view exists.
     */
    static <T extends Fragment> T show(T fragment, String key, int value) {
        Bundle args = new Bundle();
        args.putInt(key, value);
        // The arguments go on before the add, because a fragment that is already added can't take
        // new ones.
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only schedules the add, so the pending transactions are run here to make
        // getView() non-null when show returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    public void viewsShowWhatTheirCallersAsk() throws Exception {
        // Called first, so that g.ctx and StoryDB are used only after it has run.
        Host.mainMenu(null);
        MyBringBack ball = new MyBringBack(g.ctx);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        ball.draw(canvas);
        float first = ball.changingY;
        ball.draw(canvas);
        // Each draw must raise changingY by exactly 10, so the second draw gives first + 10; a
        // tolerance of 0 allows no drift.
        assertEquals(first + 10, ball.changingY, 0);

        // Set before the fragment is shown; the texts checked below are those of story 1's first
        // question, qIndex 0.
        g.questions = StoryDB.getQuestions(1);
        ScrollingView choice = show(new ScrollingView(), "qIndex", 0);
        assertEquals("What was Pip?", ((TextView) choice.getView().findViewById(R.mc.question)).getText().toString());
        assertEquals("A puppy", ((RadioButton) choice.getView().findViewById(R.mc.radio0)).getText().toString());
        assertEquals("A horse", ((RadioButton) choice.getView().findViewById(R.mc.radio3)).getText().toString());

        QuestionsScrollView scroll = new QuestionsScrollView(g.ctx);
        // A touch-down at (1, 1) must not be consumed, so onTouchEvent has to return false.
        assertFalse(scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        ImageFragment image = show(new ImageFragment(), "resourceId", R.drawable.greenball);
        // The fragment's root must be a ViewGroup whose first child is the ImageView; Robolectric
        // records which resource its drawable was created from.
        assertEquals(R.drawable.greenball,
                shadowOf(((ImageView) ((android.view.ViewGroup) image.getView()).getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
