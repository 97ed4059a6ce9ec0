/*
 * A horizontal scroll view that the user can't drag, so only code can move it between question
 * pages.
 */
package com.velnora.readingcomp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class QuestionsScrollView extends HorizontalScrollView{

    public QuestionsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionsScrollView(Context context) {
        super(context);
    }

    /**
     * Returning false leaves the touch unconsumed, so the view never scrolls from a drag.
     */
    public boolean onTouchEvent(MotionEvent ev) 
    { 
        //Don't want to scroll view manually
        return false; 
    } 
}
