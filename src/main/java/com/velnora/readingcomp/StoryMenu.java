/*
 * Lists the story titles with thumbnails, colours each row by whether its quiz has been taken, and
 * opens the chosen story for reading. initMenuInfo fills titleList and doneList from StoryDB and
 * StudentReport, and the row adapter reads both. onActivityResult runs initMenuInfo again when a
 * child screen returns, so the colours follow new results. Picking a row sets g.storyIndex and
 * g.gameAction before it starts ScrollingViewExample, which reads them. The activity also creates
 * g.tts, sets its language in onInit and shuts it down in onDestroy.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.Vec;
import com.velnora.BobLib.Vecvec;
import com.velnora.BobLib.g;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class StoryMenu extends Activity implements TextToSpeech.OnInitListener {
    ListView listView;
    Vec titleList;
    ArrayAdapter<String> adapter;
    Button report;
    /**
     * Indexed by story position, so titleList must not hold more than 20 stories: initMenuInfo
     * writes one slot per title.
     */
    boolean doneList[] = new boolean[20]; // if quiz is done or not for each story
    Context context = this;

    private void initMenuInfo() {
        Log.d("Robin", "Paid version");
        titleList = StoryDB.getStoryTitleList();

        // A story counts as done when queryQuiz returns at least one row for this user and story
        // index. Each slot is reset first, so a story with no rows goes back to false when the
        // list is reloaded.
        for(int i=0; i<titleList.size(); i++) {
            Vecvec sr = StudentReport.queryQuiz(g.userID, i);
            doneList[i] = false;
            if (sr.size()!=0)
                doneList[i] = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storymenu);
        g.ctx = this;
        initMenuInfo();

        listView = (ListView) findViewById(R.id.lvStoryMenu);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // a toast box will pop up on screen if a locked story is chosen
                if (g.isFree && i > 4) // check if is free version and if a story past the fifth is chosen
                    Toast.makeText(getBaseContext(), "Please purchse the full version for this store!", Toast.LENGTH_SHORT).show();
                else
                {
                    // Set before the start because ScrollingViewExample reads g.storyIndex and not
                    // the "index" extra. The request code is the ordinal of GA_Reading.
                    g.storyIndex = i;
                    g.gameAction = g.GameAction.GA_Reading;
                    Intent it = new Intent(StoryMenu.this, ScrollingViewExample.class);
                    it.putExtra("index", i);
                    startActivityForResult(it, g.gameAction.ordinal());

                    // read the story title aloud
                    if (g.soundOn)
                        g.tts.speak(titleList.get(i), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        TextView userName = (TextView) findViewById(R.id.tvName);
        userName.setText(g.userName);

        report = (Button) findViewById(R.id.btReport);
        report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(StoryMenu.this, Report.class);
                g.gameAction = g.GameAction.GA_Report;
                startActivityForResult(i, g.gameAction.ordinal());
            }
        });

        // initMenuInfo must have filled titleList and doneList before this adapter draws any row.
        adapter = new MyPerformanceArrayAdapter(this, R.layout.storymenu_list, titleList);
        listView.setAdapter(adapter);

        // initialize TTS
        g.tts = new TextToSpeech(this, this);
    }

    /**
     * Draws each story row from the titles Vec. The row colour comes from doneList of the
     * enclosing activity, and the thumbnail is decoded from the assets.
     */
    public class MyPerformanceArrayAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final Vec titles;

        public MyPerformanceArrayAdapter(Activity context, int resource, Vec title) {
            super(context, R.layout.storymenu_list, title);
            this.context = context;
            this.titles = title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call and convertView is not reused, so a fresh
            // ViewHolder is made each time.
            View rowView = inflater.inflate(R.layout.storymenu_list, null);

            // this code gets references to objects in the row layout
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.menu.tvTitle);
            viewHolder.image = (ImageView) rowView.findViewById(R.menu.thumb);
            rowView.setTag(viewHolder);

            // change listview background color if quiz is done.
            LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.LL);
            if (!doneList[position])
                ll.setBackgroundResource(R.drawable.bluegradient);
            else
                ll.setBackgroundResource(R.drawable.greengradient);

            // Runs after the done colour is set, so in the free version the locked yellow replaces
            // blue or green for rows past the fifth.
            if (g.isFree && position > 4) // change listview background color to yellow if the story is locked
                ll.setBackgroundResource(R.drawable.yellowgradient);

            // fill the row's TextView and ImageView
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.text.setText(titles.get(position));
            // Thumbnails are assets named by position; for example, row 3 loads image3.jpg. If the
            // file is missing, only a stack trace is printed and the ImageView keeps what the
            // layout gives it.
            String imageName = "image" + position + ".jpg";

            InputStream bitmap = null;
            try {
                bitmap = getAssets().open(imageName);
                Bitmap bit = BitmapFactory.decodeStream(bitmap);
                holder.image.setImageBitmap(bit);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not opening or decoding succeeded; if open
                // failed, bitmap is still null and there is nothing to close.
                if (bitmap != null)
                {
                    try {
                        bitmap.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return rowView;
        }
    }

    static public class ViewHolder {
        public TextView text;
        public ImageView image;
    }

    // initialize "Text to Speech Engine"
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Called once the engine created in onCreate reports its status. A US locale with
            // missing data or no support shows a toast, but the engine is kept.
            int result = g.tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Language not supported", Toast.LENGTH_LONG).show();
                Log.e("TTS","Language is not supported");
            }
        }
        else {
            Toast.makeText(this, "TTS Initilization Failed", Toast.LENGTH_LONG).show();
            Log.e("TTS", "Initilization Failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads doneList after any child screen returns, and redraws the rows, so the quiz
        // colours match new results.
        initMenuInfo();
        listView.invalidateViews();
    }

    // Shutdown the TTS engine.
    @Override
    public void onDestroy() {
        // Speech is stopped before shutdown; each onCreate makes a new engine.
        if (g.tts != null) {
            g.tts.stop();
            g.tts.shutdown();
        }
        super.onDestroy();
    }
}
