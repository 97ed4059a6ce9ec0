/*
 * Shows one yes/no or true/false question, taken from g.questions at the "qIndex" argument, as a
 * two-button radio group. init runs from onCreate, before onCreateView, so q and the saved result
 * are ready when the view is built. A saved answer is checked back into the group and marked right
 * or wrong. A listener that scores each new pick through rightAnswer or wrongAnswer is attached
 * only when no saved answer was right. disableButtons locks both choices in practice mode or while
 * results are being reviewed.
 */
package com.velnora.readingcomp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnora.BobLib.Question;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.g;

public class YesNoQuestion extends QuestionFragment {
	RadioGroup rg;
	RadioButton yes, no;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		qIndex = getArguments().getInt("qIndex");
		q = g.questions[qIndex];
		// Looks up the saved answer for this user, story and question; the code below treats an
		// empty result as no saved answer.
		result = StudentReport.queryQuestion(g.userID, g.storyIndex, qIndex);
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yesno, container, false);

		TextView tvQ = (TextView) view.findViewById(R.yn.question);
		tvQ.setText(q.question);
		tvQ.setOnClickListener(this);

		attemptLabel	= (TextView) view.findViewById(R.yn.attempLable);
		face	= (ImageView) view.findViewById(R.yn.face);
		
		rg = (RadioGroup) view.findViewById(R.yn.rg);
		yes = (RadioButton) view.findViewById(R.yn.btYes);
		no = (RadioButton) view.findViewById(R.yn.btNo);

		if (q.questionType == Question.QType.TRUE_FALSE) {
			yes.setText("TRUE");
			no.setText("FALSE");
		}
		else if (q.questionType == Question.QType.YES_NO) {
			yes.setText("YES");
			no.setText("NO");
		}
		
		boolean right = false;
		if (result.size() > 0){
			if ( (g.appMode == g.AppMode.TestMode && g.gameAction == g.GameAction.GA_CheckReadingResult) || g.appMode == g.AppMode.PracticeMode)
				setupAttemptLabel();
			else
				face.setVisibility(View.INVISIBLE);
			
			// Restored before the listener is attached below, so checking the saved choice is not
			// scored again. A "Y" or "T" in column 3 selects the first button.
			String answer = result.get(0, 3);
			if (answer.equals("Y") || answer.equals("T"))
				   rg.check(yes.getId());
			else rg.check(no.getId());
				
			// A "Y" in column 4 marks the saved answer right; in practice mode that also shows the
			// right face and locks the buttons.
			if (result.get(0, 4).equals("Y")){
				if (g.appMode == g.AppMode.PracticeMode){
					face.setImageResource(R.drawable.rightbtn);
					disableButtons();
				}
				right = true;
			}
			else{
				right = false;
				face.setImageResource(R.drawable.wrongbtn);
			}
		}
		else
			face.setVisibility(View.INVISIBLE);
		
		if (!right) {
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Ignores changes while either button is disabled.
					if (!yes.isEnabled() || !no.isEnabled())
						return;
					if (checkedId == R.yn.btYes) {
						// The first button scores as 'T' and the second as 'F' under either pair
						// of labels. A correctAnswer of "T" or "Y" makes the first button the
						// right one.
						if (q.correctAnswer.equals("T") || q.correctAnswer.equals("Y")) {
							rightAnswer('T');
							if (g.appMode == g.AppMode.PracticeMode)
								disableButtons();
						}
						else
							wrongAnswer('T');
					}
					else if (checkedId == R.yn.btNo) {
						if (q.correctAnswer.equals("T") || q.correctAnswer.equals("Y"))
							wrongAnswer('F');
						else {
							rightAnswer('F');
							if (g.appMode == g.AppMode.PracticeMode)
								disableButtons();
						}
					}
				}
			});
		}
		
		if (g.gameAction == g.GameAction.GA_CheckReadingResult)
			disableButtons();
		
		return view;
	}
	
	public void disableButtons() {
		// Practice mode disables the buttons, and so does reviewing the results in either mode.
		if (g.appMode == g.AppMode.PracticeMode || g.gameAction == g.GameAction.GA_CheckReadingResult) {
			yes.setEnabled(false);
			no.setEnabled(false);
		}
	}
}
