/*
 * Shows one story as HTML in a WebView above a ViewPager of its quiz questions, with controls for
 * font size, reading aloud and sound. onCreate takes the story index from g.storyIndex, puts
 * StoryDB.getHtmlBody in place of the body of the story.html asset, and fills g.questions before
 * it builds MyAdapter, whose page count and fragment types come from that array. Each question
 * fragment receives its position as the "qIndex" argument. Pressing back returns the ordinal of
 * g.gameAction as the result code and stops any speech in progress.
 */
package com.velnora.readingcomp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.velnora.BobLib.Question;
import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.g;
import com.viewpagerindicator.LinePageIndicator;

import java.util.regex.Matcher;

public class ScrollingViewExample extends FragmentActivity {
    MyAdapter mAdapter;
    ViewPager mPager;
    SeekBar sbar;
    Button playBtn;
    ToggleButton soundControl;
    int storyIndex;

    /**
     * Builds one page per entry of g.questions and picks the fragment class from the question
     * type, so the array must be filled before the adapter is set on the pager.
     */
    public static class MyAdapter extends FragmentPagerAdapter  {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {return g.questions.length;}

        @Override
        public Fragment getItem(int position) {
            // question types without a dedicated fragment get an Image Fragment
            QuestionFragment frag = null;
            ImageFragment imageF = null;

            Question q = g.questions[position];
            switch(q.questionType){

            case MULTIPLE_CHOICE:
                frag = new MultipleChoiceQuestion();
                Bundle args = new Bundle();
                args.putInt("qIndex", position);
                frag.setArguments(args);
                return frag;

            case MATCHING:
                // No break follows this if, so when isOldVersion is set, control runs on into the
                // YES_NO case below.
                if (!g.isOldVersion) {
                    Log.d("Robin", "Matching question");
                    MatchQuestion mq = new MatchQuestion();
                    Bundle args2 = new Bundle();
                    args2.putInt("qIndex", position);
                    mq.setArguments(args2);
                    return mq;
                }
                // old version shows matching questions as yes/no questions

            case YES_NO:
            case TRUE_FALSE:
                Log.d("Robin", "Yes or No question");
                YesNoQuestion ysQ = new YesNoQuestion();
                Bundle args3 = new Bundle();
                args3.putInt("qIndex", position);
                ysQ.setArguments(args3);
                return ysQ;
            }

            imageF = new ImageFragment();
            Bundle args3 = new Bundle();
            args3.putInt("resourceId", R.drawable.ic_launcher);
            imageF.setArguments(args3);
            return imageF;
        }

    }

    @Override @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrollingviewmain);
        // The "index" extra is replaced on the next line, so callers must set g.storyIndex before
        // they start this activity.
        storyIndex = getIntent().getIntExtra("index", 0);

        storyIndex = g.storyIndex; // always read story from here

        String html = StoryDB.getHtmlBody(storyIndex);

        String full = g.readAssetFileIntoString("story.html");
        // (?s) lets . match newlines, and the greedy .* runs from the first <body> to the last
        // </body>, so both tags are replaced as well. html is taken literally, '$' and '\'
        // included.
        full = full.replaceFirst("(?s)<body>.*</body>", Matcher.quoteReplacement(html));
        final WebView wv = (WebView) findViewById(R.id.webView1);

        // java script interface used by the story page,
        // check JS2AndroidInterface class for details
        wv.addJavascriptInterface(new JS2AndroidInterface(), "JS2Android");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);

        wv.requestFocus(View.FOCUS_DOWN);
        // The asset base URL lets relative paths in story.html load from the app's assets folder.
        wv.loadDataWithBaseURL("file:///android_asset/", full, "text/html", "UTF-8", null);
        if (!g.isOldVersion)
            g.questions = StoryDB.getQuestions(storyIndex);
        else {
            // The old version keeps only type 'M' questions followed by type 'T' questions. For
            // example, 3 'M' and 2 'T' give a 5-slot array, with tq[0] and tq[1] in slots 3 and 4.
            // This must finish before the adapter and the offscreen limit below read the array.
            Question[] mq = StoryDB.getQuestionsByType(storyIndex, 'M');
            Question[] tq = StoryDB.getQuestionsByType(storyIndex, 'T');
            g.questions = new Question[mq.length + tq.length];
            for (int j=0; j < mq.length; j++) {
                g.questions[j] = mq[j];
            }

            for (int n=mq.length; n < mq.length + tq.length; n++){
                g.questions[n] = tq[n-mq.length];
            }

        }

        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        // keep all question fragments alive so the ViewPager doesn't recreate them on scrolling
        mPager.setOffscreenPageLimit(g.questions.length);

        final LinePageIndicator indicator = (LinePageIndicator)findViewById(R.id.pageind);
        indicator.setViewPager(mPager);

        final float density = getResources().getDisplayMetrics().density;
        indicator.setSelectedColor(Color.RED);
        indicator.setUnselectedColor(Color.GRAY);
        // Sizes are in dp and converted to pixels, e.g. density 2.0 gives a 16 px stroke and 60
        // px lines.
        indicator.setStrokeWidth(8 * density);
        indicator.setLineWidth(30 * density);

        sbar = (SeekBar)findViewById(R.id.seekBar1);

        // change text size in storybody section.
        sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs on every progress change, whether or not the user made it, and passes the
                // value to the page's adjustfont function through a javascript: URL.
                String js = g.spf("javascript:adjustfont(%d)", progress);
                g.DLog("js=%s", js);
                wv.loadUrl(js);  // story html has a js function that changes the font size: adjustfont(x)
            }
        });


        playBtn = (Button)findViewById(R.id.playBtn);
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // must remove "<br/>" and <V> tag from text string
                String text = StoryDB.getText(g.storyIndex).replace("<br/>", " ").replace("\\", "").replace("<V>", "").replace("</V>", "");
                Log.d("T2S", text);

                // The same button toggles. If speech is in progress it stops; otherwise the whole
                // text is spoken from the start, and QUEUE_FLUSH drops anything still queued.
                if (g.tts.isSpeaking()){
                    g.tts.stop();
                    playBtn.setText("Read To Me");
                }
                else {
                    playBtn.setText("Stop");
                    g.tts.setSpeechRate(0.85f);
                    g.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        soundControl = (ToggleButton)findViewById(R.id.soundToggle);
        soundControl.setChecked(g.soundOn);
        soundControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // StoryMenu checks g.soundOn before it reads a story title aloud.
                g.soundOn = isChecked;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so the caller's
        // onActivityResult receives the ordinal of gameAction as the result code.
        setResult(g.gameAction.ordinal(), in);
        super.onBackPressed();

        // stop reading when exit current screen.
        if (g.tts.isSpeaking())
            g.tts.stop();
        finish();
    }
}
