package com.velnora.readingcomp;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.BobLib.Question;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.Vecvec;
import com.velnora.BobLib.g;

import java.util.ArrayList;
import java.util.Random;

/**
 * Matching question: four left items are dragged onto four right items. Each view's tag holds its
 * pair index, so a drop matches when the tags are equal.
 */
public class MatchQuestion extends QuestionFragment {

	View v;
	TextView title;
	ArrayList<TextView> m1, m2;
	int count;
	boolean inited;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads `qIndex` from the fragment arguments, so the fragment must be created with that
        // key.
        qIndex = getArguments().getInt("qIndex");
        q = g.questions[qIndex];
        
        m1 = new ArrayList<TextView>();
        m2 = new ArrayList<TextView>();
        count = 0;
        inited = false;
        Log.d("Matching", "onCreate");
    }
	
    @SuppressLint("NewApi")
	private void init() 
    {
    	title.setText(q.question);
    	assert(q.questionType == Question.QType.MATCHING); 
 
    	Random ran1 = new Random(System.currentTimeMillis());
    	Random ran2 = new  Random();
    	
        // Pair i goes to slot (r + i) mod l in each column, with an independent random start per
        // column. With l = 4 and r1 = 2, pairs 0..3 land in left slots 2, 3, 0, 1. At most four
        // pairs fit, since each column holds four views.
        int l = q.matchPairs.length;
        int r1 = ran1.nextInt(l);
        int r2 = ran2.nextInt(l);
        for(int i = 0; i < l; i++ )
        {
        	// Each pair has its own record keyed qIndex * 1000 + i, apart from the question's
        	// record at qIndex. For example, question 2, pair 3 uses 2003.
        	Vecvec vv = StudentReport.queryQuestion(g.userID, g.storyIndex, qIndex * 1000  +  i);
            TextView tv1 = m1.get(r1);
            tv1.setText(q.matchPairs[i][0]);
            tv1.setTag(i);
            
        	TextView tv2 = m2.get(r2);// we need to keep track of the array index which is i
        	tv2.setText(q.matchPairs[i][1]);
        	tv2.setTag(i);
        	
        	// pair already matched earlier: show it as solved
        	if(vv.size() > 0)
        	{
        		tv2.setText(tv1.getText() + "\n" + tv2.getText());
        		tv1.setVisibility(View.INVISIBLE);
        		LinearLayout baseView = (LinearLayout)tv2.getParent();
				baseView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_droptarget));
				// Tag 88 on the parent marks the cell solved. The drag listener only changes
				// backgrounds of cells tagged "None".
				baseView.setTag(88);
				// Restored pairs count toward the four needed to finish.
				count++;
				Log.d("Quinn", "count is = " + count + "\nTag is **** " + i );
        	}
        	if(++r1 == l)
        		r1 = 0;
        
        	if(++r2 == l)
        		r2 = 0;
        }
		
        Vecvec vv = StudentReport.queryQuestion(g.userID, g.storyIndex, qIndex);
		if(vv.size() == 0 || (g.appMode == g.AppMode.TestMode && g.gameAction != g.GameAction.GA_CheckReadingResult))
		{
			face.setVisibility(ImageView.INVISIBLE);
		}
		if(vv.size() > 0)
		{
			if((g.appMode == g.AppMode.TestMode && g.gameAction == g.GameAction.GA_CheckReadingResult) || g.appMode == g.AppMode.PracticeMode)
			{
				setupAttemptLabel();
			}
		}
		
       // In result-review mode no listeners are attached, so the pairs cannot be moved.
       if(g.gameAction != g.GameAction.GA_CheckReadingResult)
       {
        	// set the event listeners
        	for(int i = 0; i < 4; i++ )
        	{
        		m1.get(i).setOnTouchListener(new ChoiceTouchListener());
        		m2.get(i).setOnDragListener(new ChoiceDragListener());
        		m2.get(i).setOnClickListener(this);
        	}
        }
        	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
        
    	View view = inflater.inflate(R.layout.matchingview, container, false);
    	
    	attemptLabel = (TextView)view.findViewById(R.id.attempLable);
		face = (ImageView)view.findViewById(R.match.face);

		title = (TextView)view.findViewById(R.id.matchingTitle);
		title.setOnClickListener(this);

		Log.d("Matching", "onCreateView...");
    	// Each new view gets its own lists and init(). init() counts the pairs already stored, so
    	// a view made again on this instance starts its count over.
    	if(inited)
    	{
    		m1.clear();
    		m2.clear();
    		count = 0;
    	}
    	inited = true;
    	m1.add((TextView)view.findViewById(R.id.textView1));
    	m1.add((TextView)view.findViewById(R.id.textView3));
    	m1.add((TextView)view.findViewById(R.id.textView5));
    	m1.add((TextView)view.findViewById(R.id.textView7));
        
    	m2.add((TextView)view.findViewById(R.id.textView2));
    	m2.add((TextView)view.findViewById(R.id.textView4));
    	m2.add((TextView)view.findViewById(R.id.textView6));
    	m2.add((TextView)view.findViewById(R.id.textView8));
    		
    	init();
    	v = view;
    	return view;
    }

	/**
	 * This is the implementation of the {@link View.OnDragListener} that
	 * will handle received "Drag" events.<br/>
	 * <br/>
	 * It is registered with each right-hand choice of a pair.
	 * <p>
	 * In order to simplify setting/unsetting the appropriate drop target shape
	 * for a given View when an event occurs, we simply set the appropriate
	 * shape as the parent layout's background depending on the event action type.
	 */
	private class ChoiceDragListener implements View.OnDragListener {
		@SuppressWarnings("deprecation")
		Drawable enterShape = getResources().getDrawable(
				R.drawable.shape_droptarget);
		@SuppressWarnings("deprecation")
		Drawable normalShape = getResources().getDrawable(R.drawable.shape2);

		@SuppressLint("NewApi") @Override
		public boolean onDrag(View v, DragEvent event) {
			LinearLayout baseView = (LinearLayout)v.getParent();
			String text = (String)((TextView) v).getText();
			
			// Only an unsolved cell (parent tag "None") is highlighted or reset, so solved cells
			// keep their look.
			boolean none = baseView.getTag().toString().equals("None");
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENTERED:
				if(none)
				{
					baseView.setBackgroundDrawable(enterShape);
					playSound(text);
				}
				break;
			// the dragged view has left this target
			case DragEvent.ACTION_DRAG_EXITED:
				if(none)
					baseView.setBackgroundDrawable(normalShape);

				break;
			// the user released the dragged view on this target
			case DragEvent.ACTION_DROP:
				// pick up the view the user was dragging
				TextView mm2 = (TextView) v;
				// The local state is the left view passed to startDrag in ChoiceTouchListener.
				TextView mm1 = (TextView) event.getLocalState();
				if ((int)mm1.getTag() == (int)mm2.getTag()){
					mm1.setVisibility(View.INVISIBLE);
					mm2.setText(mm1.getText() + "\n" + mm2.getText());
					mm2.setTypeface(Typeface.DEFAULT_BOLD);
					playSound((String) mm2.getText());
					LinearLayout baseView2 = (LinearLayout)mm2.getParent();
					baseView2.setTag(88);
					
					// save everything to the database
					StudentReport.insert(g.userID, g.storyIndex, qIndex * 1000+(int)mm1.getTag(),'x', true);
					
					count++; 
					Log.d("Quinn", "Count is :"+ count + "\n Tag is ======= " + (int)mm1.getTag());
					// Four matched pairs, including restored ones, complete the question.
					if(count == 4)
					{	
						rightAnswer('X');
					}
				} 
				 else
				{
					MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.wrongsound);
					mp.setOnCompletionListener(release);
			        mp.start();
					
					if(none)
						baseView.setBackgroundDrawable(normalShape);
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				if(none)
					baseView.setBackgroundDrawable(normalShape);
				break;
			default:
				break;
			}
			// Returning true for every event, including ACTION_DRAG_STARTED, keeps this view
			// receiving the rest of the drag.
			return true;
		}
	}

	/**
	 * This implementation of {@link View.OnTouchListener} listens for when a user
	 * touches a View that they want to move in the UI. When this happens, it
	 * informs the the Android OS that a drag operation has begun, passing the
	 * information necessary for the OS to create a cursor shadow (as part of
	 * the drag action).
	 * <p>
	 * We only need to handle the ACTION_DOWN event, as that is the indicator
	 * that the user wants to drag the object. The operating system handles the
	 * rest.
	 */
	private final class ChoiceTouchListener implements View.OnTouchListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Only the initial press starts a drag. Other touch events are left unconsumed.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// setup drag
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						view);
				// start the drag
				view.startDrag(data, // the data to be dragged
						shadowBuilder, // the drag shadow builder
						view, // the dragged view is passed as local state
						0 // no need to use flags
				);
				// play the audio
				TextView mm1 = (TextView)view;
				String text = (String)mm1.getText();
				playSound(text);
				return true;
			}
			else {
				return false;
			}
		}
	}



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	 }
}
