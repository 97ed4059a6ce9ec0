/*
 * Shows one multiple-choice question taken from g.questions at the "qIndex" argument. The correct
 * answer is always placed on the first radio button and three wrong answers on the other three. A
 * click shows the text of the checked answer in a toast.
 */
package com.velnora.readingcomp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.BobLib.Question;
import com.velnora.BobLib.g;

import java.util.ArrayList;

public class ScrollingView extends Fragment implements View.OnClickListener{

    ArrayList<RadioButton> rb;
    Question q;
    RadioGroup rg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // getInt gives 0 when the argument is absent, which would show the first question.
        int qIndex = getArguments().getInt("qIndex");
        
        q = g.questions[qIndex];
        
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.scrollingviewdetail, container, false);
        
        TextView tvQ = (TextView) view.findViewById(R.mc.question);
        tvQ.setText(q.question);
        
        rg = (RadioGroup) view.findViewById(R.mc.rg);
        
        RadioButton rd0= (RadioButton) view.findViewById(R.mc.radio0);
        // The correct answer always sits on radio0; wrongAnswers must hold at least three entries
        // for the lines below.
        rd0.setText(q.correctAnswer);
        
        RadioButton rd1= (RadioButton) view.findViewById(R.mc.radio1);
        rd1.setText(q.wrongAnswers[0]);
        
        RadioButton rd2= (RadioButton) view.findViewById(R.mc.radio2);
        rd2.setText(q.wrongAnswers[1]);
        
        RadioButton rd3= (RadioButton) view.findViewById(R.mc.radio3);
        rd3.setText(q.wrongAnswers[2]);
        
        return view;
    }

    /**
     * Uses rg from onCreateView, so it needs the view built first; with no button checked the id
     * is -1 and no button is found.
     */
    public void onClick(View v) {
        // get selected radio button from radioGroup
        int selectedId = rg.getCheckedRadioButtonId();
         
        // find the radiobutton by returned id
        RadioButton rb = (RadioButton) v.findViewById(selectedId);
        
        // Shows the checked answer's own text; it does not say whether that answer is correct.
        Toast.makeText(getActivity(),rb.getText(), Toast.LENGTH_SHORT).show();
        
    }

    
}
