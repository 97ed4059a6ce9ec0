/*
 * Shows one four-choice question, g.questions[qIndex], as a radio group and records the student's
 * pick. onCreate calls init, which loads the question and its stored result and builds the choices
 * with the correct answer first. Each onCreateView then inflates the layout and calls setupView.
 * setupView places the choices starting at a random button, restores and grades any stored answer,
 * and attaches the check listener unless the group is locked. A chosen button's tag gives the
 * letter A to D, which is passed to rightAnswer or wrongAnswer.
 */
package com.velnora.readingcomp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.g;

import java.util.ArrayList;
import java.util.Random;

public class MultipleChoiceQuestion extends QuestionFragment {

	View view; // this is the view that I am inflating the object for
	ArrayList<RadioButton> rb;
	RadioGroup rg;
	ArrayList<String> choices;
	/**
	 * The view id of the button that holds choice 0, the correct answer; a check is graded by
	 * comparing ids.
	 */
	int rightId;
	/**
	 * The index of the button that gets choice 0; the other choices follow in order, wrapping from
	 * button 3 to button 0.
	 */
	int randomN;
	Random rand;
	boolean inited;
	
	public MultipleChoiceQuestion()
	{
		inited = false; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Quinn", "Multiple Choice onCreate = " + qIndex);
		// The arguments, question and stored result must be loaded before onCreateView, because
		// setupView uses q, rand, choices and result.
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d("Quinn", "MULTIPLE CHOICE onActivityCreated = " + qIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Quinn", "onCreateView Multiple choice");
		view = inflater.inflate(R.layout.scrollingviewdetail, container, false);
		setupView();
		return view;
	}

	public void init() 
	{
		Log.d("Quinn", "init");
		
		qIndex = getArguments().getInt("qIndex");
		q = g.questions[qIndex];
		
		// The stored row for this question: column 3 holds the chosen letter and column 4 holds
		// "Y" when that answer was right.
		result = StudentReport.queryQuestion(g.userID, g.storyIndex, qIndex );
		
		rand = new Random(System.currentTimeMillis());
		randomN = rand.nextInt(4);
		
		choices = new ArrayList<String>();
		rb = new ArrayList<RadioButton>();
		
		// Choice index 0 is always the correct answer and 1 to 3 are the wrong ones, so the letter
		// "A" always stands for the correct choice.
		choices.add(q.correctAnswer);
		for(int i = 0; i < 3; i++)
			choices.add(q.wrongAnswers[i]);
		
	}
	
	public void setupView()
	{
		int n, i;
		
		// Drawn again for each new view, so the layout is reshuffled whenever the view is
		// recreated; the restore below uses this same value, so it stays consistent.
		randomN = rand.nextInt(4);		
		Log.d("Quinn", "Random Number is === = " + randomN);
		
		attemptLabel = (TextView) view.findViewById(R.mc.attempLabel);
		face = (ImageView)view.findViewById(R.mc.face);
		
		TextView tvQ =	(TextView) view.findViewById(R.mc.question);
		tvQ.setText(q.question);
		tvQ.setOnClickListener(this);
		
		rg = (RadioGroup) view.findViewById(R.mc.rg);	// radiogroup
		
		RadioButton rd0 = (RadioButton) view.findViewById(R.mc.radio0);
		RadioButton rd1 = (RadioButton) view.findViewById(R.mc.radio1);
		RadioButton rd2 = (RadioButton) view.findViewById(R.mc.radio2);
		RadioButton rd3 = (RadioButton) view.findViewById(R.mc.radio3);
		// Cleared because setupView runs for every inflated view, and old buttons would otherwise
		// stay in the list.
		rb.clear();
		rb.add(rd0); rb.add(rd1); rb.add(rd2); rb.add(rd3);
		
		if(result.size() > 0)
		{
			// The stored answer is checked before the listener is attached, so restoring it does
			// not record a new answer.
			String val = result.get(0, 3);
			
			 if (val.equals("A"))
			{
				rg.check(rb.get(randomN).getId());
			}
			else 
			{
				// the stored answer sits at its offset from randomN, wrapping around
				if (val.equals("B"))
				{
					// Example: if randomN is 2 and the stored letter is "C", n becomes 4 and wraps
					// to 0, which is the button the label loop below gives choice index 2.
					n = randomN + 1; 
					if(n >= 4)
						n = randomN + 1 - 4; 
				} 
				else if (val.equals("C"))
				{
					n = randomN + 2; 
					if(n >= 4)
						n = randomN + 2 - 4;
				} 
				else if (val.equals("D"))
				{
					n = randomN + 3; 
					if(n >= 4)
						n = randomN + 3 - 4;
				}
				else {n = 8;}
				
				Log.d("Quinn", "Random Number is = " + randomN + ", n is =" + n);
				
				rg.check(rb.get(n).getId());
			}
		}
		
		n = randomN;	// n will carry the starting point
		// Example: with randomN 3, choices 0, 1, 2 and 3 go to buttons 3, 0, 1 and 2.
		rightId = rb.get(randomN).getId();
		for(i = 0; i < 4; i++)	// assign labels
		{
			RadioButton btn = rb.get(n);
			btn.setText(choices.get(i));
			btn.setTag(i);
			n++;
			if(n == 4)
				n = 0;
		}
		
		if((result.size() > 0))
		{
			String val = result.get(0, 4);
			
			// A stored right answer in practice mode locks the group, and buttonsEnabled then
			// keeps the listener from being attached.
			if (val.equals("Y"))
			{
				face.setImageResource(R.drawable.rightbtn);
				if(g.appMode == g.AppMode.PracticeMode)
				{
					disableButtons();
				}
			}
			else
			{
				face.setImageResource(R.drawable.wrongbtn);
			}
			
			// In test mode the face stays hidden unless results are being reviewed; otherwise the
			// attempt label is shown.
			if(g.appMode == g.AppMode.TestMode && g.gameAction != g.GameAction.GA_CheckReadingResult)
				face.setVisibility(ImageView.INVISIBLE);
			else
				setupAttemptLabel();
		}
		else
			face.setVisibility(ImageView.INVISIBLE);
		
		// If any child is disabled, no listener is attached, so a locked question cannot be
		// answered again.
		if(buttonsEnabled())
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{  
				 @Override
				 public void onCheckedChanged(RadioGroup group, int checkedId) 
				 {
					 RadioButton btn = (RadioButton)view.findViewById(checkedId);
					 String text = (String)btn.getText();
					 playSound(text);
			           
					 // The tag holds the choice index set in the label loop, and it is turned into
					 // the letter A to D.
					 int tag = Integer.parseInt(btn.getTag().toString());
					 char answer = '\0';
					 
					 Log.d("Quinn", "Button tag is " + tag);
					 switch(tag)
					 {
					 case 0:
						 answer = 'A';
						 break;
					 case 1:
						 answer = 'B';
						 break;
					 case 2:
						 answer = 'C';
						 break;
					 case 3:
						 answer = 'D';
						 break;
					 }
					 
					 if (checkedId == rightId)
					 {
						 rightAnswer(answer);
						 if(g.appMode == g.AppMode.PracticeMode)
						 {
							 disableButtons();
						 }
					 }
					 else
					 {
				         wrongAnswer(answer);
					 }
				  }
			});
		
		// While reviewing results, every choice is shown read-only.
		if(g.gameAction == g.GameAction.GA_CheckReadingResult)
			disableButtons();
	}
	
	private void disableButtons()
	{
		// Disables every child of the group, not only the four buttons kept in rb.
		for(int i = 0; i < rg.getChildCount(); i++)
		{
			rg.getChildAt(i).setEnabled(false);
		}
	}
	private boolean buttonsEnabled()
	{
		for(int i = 0; i < rg.getChildCount(); i++)
		{
			if(!rg.getChildAt(i).isEnabled())
				return false;
		}
		
		return true;
	}
}
