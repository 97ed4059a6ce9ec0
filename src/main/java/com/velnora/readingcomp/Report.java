/*
 * Report screen listing, for the current user, each story's quiz scores by question type and an
 * overall progress percent. onCreate decides how many stories to show, then initResults counts
 * questions and correct answers from StoryDB and StudentReport. onCreate turns those counts into
 * display strings in dataHolder, which ReportArrayAdapter draws as rows. The reset-all button and
 * each row's reset button delete the stored quiz records, rewrite the matching holders as unplayed
 * and redraw the list. Tapping a row or its check button sets g.gameAction and g.storyIndex before
 * starting ScrollingViewExample.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnora.BobLib.Question;
import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.Vec;
import com.velnora.BobLib.Vecvec;
import com.velnora.BobLib.g;

import java.util.ArrayList;

public class Report extends Activity{

    Context context;
    /**
     * One entry per story, in story-index order, matching dataHolder position for position.
     */
    ArrayList<Results> results;
    ArrayList<DataHolder> dataHolder;
    ArrayList<ViewHolder> listViewHolder;
    Button resetBtn;
    ListView listView;

    /**
     * Number of stories shown: 5 in the free build, otherwise every story title.
     */
    int totalNumber;

    /**
     * Requires results to exist and totalNumber to be set, as onCreate does before calling it.
     */
    private void initResults(){

        for (int i=0; i < totalNumber; i++){

            Vecvec vv = StudentReport.queryQuiz(g.userID, i);

            Results r = new Results();

            // No stored quiz rows means the story was never played, so every count stays 0.
            if (vv.size() == 0) {
                r.xCount = 0;
                r.tfCount = 0;
                r.mcCount = 0;
                r.done = false;
                r.progress = 0;
            }
            else {
                r.done = true;

                // column 4 holds "Y" when the question was answered correctly
                Question[] mcq = StoryDB.getQuestionsByType(i, 'M');
                r.mcCount = mcq.length;

                for (int j=0; j < mcq.length; j++){
                    Question q = mcq[j];
                    Vecvec v1 = StudentReport.queryQuestion(g.userID, i, q.questionIndex);
                    // A question with no stored row counts as not answered correctly.
                    if (v1.size() > 0 && v1.get(0, 4).equals("Y"))
                        r.mcRight++;
                }

                Question[] tfq = StoryDB.getQuestionsByType(i, 'T');
                r.tfCount = tfq.length;

                for (int j=0; j < r.tfCount; j++){
                    Question q = tfq[j];
                    Vecvec v1 = StudentReport.queryQuestion(g.userID, i, q.questionIndex);
                    if (v1.size() > 0 && v1.get(0, 4).equals("Y"))
                        r.tfRight++;
                }

                Question[] xq = StoryDB.getQuestionsByType(i, 'X');
                r.xCount = xq.length;

                for (int j=0; j < r.xCount; j++){
                    Question q = xq[j];
                    Vecvec v1 = StudentReport.queryQuestion(g.userID, i, q.questionIndex);
                    if (v1.size() > 0 && v1.get(0, 4).equals("Y"))
                        r.xRight++;
                }

                // E.g. multiple choice 3/4, true/false 1/2 and matching 0/2 give tr=4, tc=8, 0.5
                // and progress 50.
                int tr = r.mcRight+r.tfRight+r.xRight;
                int tc = r.mcCount+r.tfCount+r.xCount;

                //If this is the old version, ignore the xRight and xCount
                if (g.isOldVersion){
                    // The old version counts only the first two types, so the same example gives
                    // 4/6 = 0.666…, truncated to 66.
                    tr = r.mcRight + r.tfRight;
                    tc = r.mcCount + r.tfCount;
                }

                // If tc is 0, the float division gives NaN, which the int cast below turns into 0.
                float f = (float)tr/tc;

                r.progress = (int)(f * 100);
                Log.d("Emmy", "float is " + f + "\n progress is " + r.progress);
            }

            results.add(r);
        }        
    }

    private void initResetButton(){

        resetBtn = (Button)findViewById(R.rp.reset);
        resetBtn.setOnClickListener(new Button.OnClickListener(){

            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Alert!");
                alertDialogBuilder
                .setMessage("Are you sure you want to reset the report?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Runs over every shown story; the stored records are deleted first, then
                        // the holder is rewritten to match.
                        for (int i=0; i < dataHolder.size(); i++){
                            StudentReport.deleteQuiz(g.userID, i);
                            resetArray(i);
                        }
                        // Forces visible rows through getView again so they show the reset
                        // holders.
                        listView.invalidateViews();
                    }
                })

                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.show();
            }
        });
    }
    
    /**
     * Writes the same N/A text onCreate uses for a story with no questions; done=false disables
     * that row's buttons on redraw.
     */
    public void resetArray(int position){
        DataHolder dataholder = dataHolder.get(position);

        dataholder.mcReport = "Multiple choice questions:    N/A";
        dataholder.tfReport = "True or False questions:      N/A";
        dataholder.xReport = "Matching questions:             N/A";
        dataholder.done = false;
        dataholder.progress = 0;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        context = this;
        
        initResetButton();

        listView = (ListView) findViewById(R.rp.lvReport);
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() { 
            public void onItemClick(AdapterView<?> parent, View view, 
                    int position, long id){
                
                // The story index equals the row position because dataHolder is built in story
                // order.
                g.gameAction = g.GameAction.GA_CheckReadingResult;
                g.storyIndex = position;
                Log.d("Emmy", "click on check report");
                Intent in = new Intent(Report.this, ScrollingViewExample.class);
                startActivity(in);
                
            }
        });
        

        
        Vec title = StoryDB.getStoryTitleList();

        // title.get(i) is read for each i below totalNumber, so the title list must have at least
        // totalNumber entries.
        if (g.isFree)
            totalNumber = 5;
        else
            totalNumber = title.size();
        
        results = new ArrayList<Results>();
        initResults();

        listViewHolder = new ArrayList<ViewHolder>();
        dataHolder = new ArrayList<DataHolder>();
        for (int i=0; i < totalNumber; i++){
            DataHolder dh = new DataHolder();

            Results r = results.get(i);

            dh.title = title.get(i);

            // A type with questions shows right/count, e.g. "2/4 Correct"; a type with none shows
            // N/A.
            if (r.mcCount > 0)
                dh.mcReport = "Multiple choice questions:    " 
                        + r.mcRight + "/" + r.mcCount + " Correct";
            else
                dh.mcReport = "Multiple choice questions:    N/A";

            if (r.tfCount > 0)
                dh.tfReport = "True or False questions:      " 
                        + r.tfRight + "/" + r.tfCount + " Correct";
            else
                dh.tfReport = "True or False questions:      N/A";

            if (r.xCount > 0){
                dh.xReport = "Matching questions:             " 
                        + r.xRight + "/" + r.xCount + " Correct";
                
                // In the old version matching scores are hidden even when matching questions
                // exist, as in the progress calculation.
                if (g.isOldVersion)
                    dh.xReport = "Matching questions:             N/A";
                    
            } else
                dh.xReport = "Matching questions:             N/A";

            dh.done = r.done;
            dh.storyIndex = i;
            dh.progress = r.progress;

            dataHolder.add(dh);
        }
        
        ReportArrayAdapter adapter = new ReportArrayAdapter(this,dataHolder);
        listView.setAdapter(adapter);
    }
    
    /**
     * Draws each DataHolder as a row with its scores, progress bar and its own reset and check
     * buttons.
     */
    public class ReportArrayAdapter extends ArrayAdapter<DataHolder>{
        private final Activity context;
        private final ArrayList<DataHolder> array;
        
        /**
         * Rewritten on every getView call, so it holds only the most recently built row.
         */
        ViewHolder viewHolder;

        public ReportArrayAdapter(Activity context, final ArrayList<DataHolder> objects) {
            super(context,R.layout.report_list, objects);
            this.context = context;
            this.array=objects;
            
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call with no recycling, so its buttons start enabled
            // and are disabled only for unplayed stories.
            LayoutInflater inflater = context.getLayoutInflater();
            View view = inflater.inflate(R.layout.report_list, null);
            
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)view.findViewById(R.rp.title);
            viewHolder.mcReport = (TextView)view.findViewById(R.rp.mc);
            viewHolder.tfReport = (TextView)view.findViewById(R.rp.yn);
            viewHolder.xReport = (TextView)view.findViewById(R.rp.mx);
            viewHolder.progBar = (ProgressBar)view.findViewById(R.rp.progbar);
            viewHolder.progText = (TextView) view.findViewById(R.rp.progText);
            viewHolder.reset = (Button) view.findViewById(R.rp.reset);
            viewHolder.check = (Button) view.findViewById(R.rp.checkresult);
            
            final DataHolder dh = array.get(position);
            viewHolder.title.setText(dh.title);
            viewHolder.mcReport.setText(dh.mcReport);
            viewHolder.tfReport.setText(dh.tfReport);
            viewHolder.xReport.setText(dh.xReport);
            
            
            //If it was never played, disable the check and reset buttons
            if (!dh.done){
                viewHolder.reset.setEnabled(false); 
                viewHolder.check.setEnabled(false); 
            }
            
            // 100 is already ProgressBar's default maximum, so setting it after the progress gives
            // the same bar.
            viewHolder.progBar.setProgress(dh.progress);
            viewHolder.progBar.setMax(100);
            viewHolder.progText.setText("Progress " + dh.progress + "%");

            // position is final so the dialog callbacks still name this row's story when tapped
            // later.
            viewHolder.reset.setOnClickListener(new Button.OnClickListener(){

                public void onClick(final View v) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Alert!");
                    alertDialogBuilder
                    .setMessage("Are you sure you want to reset the report?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            ((Button)v).setEnabled(false);

                            StudentReport.deleteQuiz(g.userID, position);
                            resetArray(position);
                            listView.invalidateViews();

                        }
                    })

                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();
                }
            });
            
            // Same navigation as tapping the row itself.
            viewHolder.check.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    g.gameAction = g.GameAction.GA_CheckReadingResult;
                    g.storyIndex = position;
                    Log.d("Emmy", "click on check report");
                    Intent in = new Intent(Report.this, ScrollingViewExample.class);
                    startActivity(in);
                }
                
            });
            
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        // The result code is the ordinal of the last game action, so the caller can tell which
        // action was set here.
        setResult(g.gameAction.ordinal(), in);
        super.onBackPressed();
        
        finish();
    }
    
    /**
     * Views of one report row, found once per getView call.
     */
    static class ViewHolder{
        public TextView title;
        public TextView mcReport;
        public TextView tfReport;
        public TextView xReport;
        public ProgressBar progBar;
        public TextView progText;
        public Button reset;
        public Button check;
    }

    /**
     * Display text and state of one story row, filled in onCreate and changed by resetArray.
     */
    static class DataHolder{
        public String title;
        public String mcReport;
        public String tfReport;
        public String xReport;
        public int storyIndex;
        public int progress;
        public boolean done;
    }


    /**
     * Per-story counts by question type, named as in DataHolder (mc, tf, x): Count is the number
     * of questions of that type and Right how many were answered correctly.
     */
    static class Results{
        int xRight;
        int tfRight;
        int mcRight;
        int xCount;
        int tfCount;
        int mcCount;
        /**
         * Set when the story has any stored quiz records.
         */
        boolean done;
        int progress; //used in showing progress in report
        
        public Results(){
            xRight=0; tfRight=0; mcRight=0;
            xCount=0; tfCount=0; mcCount=0;
            done = false;
            progress = 0;
        }
    }
}
