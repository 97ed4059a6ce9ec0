/*
 * Shared behaviour for one quiz question page: recording an answer, giving practice-mode feedback,
 * and reading text aloud. rightAnswer and wrongAnswer first store the result with StudentReport.
 * Then, only in practice mode, they show a right or wrong face, play a sound after a delay and
 * refresh the attempt counts. The face and attemptLabel views must be set before either is called
 * in practice mode, since both are used without a null check.
 */
package com.velnora.readingcomp;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.BobLib.Question;
import com.velnora.BobLib.StudentReport;
import com.velnora.BobLib.Vecvec;
import com.velnora.BobLib.g;

import java.util.Timer;
import java.util.TimerTask;

public class QuestionFragment extends Fragment implements View.OnClickListener {

    MediaPlayer player;
    Question q;
    int qIndex;
    Vecvec result;
    ImageView face; //to show if right or wrong answer in practice mode
    TextView attemptLabel;

    // Each answer sound lets go of its player once it has played.
    final MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    /**
     * Plays the sound after the delay on a timer thread that ends after it. The sound is skipped
     * once the page has left its screen.
     */
    void playLater(final int sound, long delay) {
        // Each call makes its own Timer; cancelling it when the single task runs lets its thread
        // end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                Context context = getActivity();
                if (context == null)
                    return;
                // The player field is replaced on every call; create returns null when the sound
                // can't be loaded, and then nothing plays.
                player = MediaPlayer.create(context, sound);
                if (player == null)
                    return;
                player.setOnCompletionListener(release);
                player.start();
            }
        }, delay);
    }

    public void rightAnswer(char type){
        // The answer is stored before the label refresh below, so the counts it queries already
        // include this attempt.
        StudentReport.insert(g.userID, g.storyIndex, qIndex, type, true);

        if (g.appMode == g.AppMode.PracticeMode) {
            face.setVisibility(View.VISIBLE);
            face.setImageResource(R.drawable.rightbtn);

            // The cheer waits 1500 ms, while the wrong-answer sound below waits 1000 ms.
            playLater(R.raw.yeah, 1500);
            setupAttemptLabel();
        }
    }

    public void wrongAnswer(char type){
        StudentReport.insert(g.userID, g.storyIndex, qIndex, type, false);

        if (g.appMode == g.AppMode.PracticeMode) {
            face.setVisibility(View.VISIBLE);
            face.setImageResource(R.drawable.wrongbtn);

            playLater(R.raw.wrongsound, 1000);
            setupAttemptLabel();
        }
    }
    
    public void onClick(View v) {
        TextView tv = (TextView) v;
        String text = (String) tv.getText();
        playSound(text);
    }

    public void playSound(String text){
        // Speech is skipped while text is still being spoken, so taps during speech are ignored
        // rather than queued.
        if (g.soundOn && !g.tts.isSpeaking()) {
            g.tts.setSpeechRate(0.90f);
            g.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void setupAttemptLabel(){
        // Reads the stored row for this user, story and question; with no row yet the label is
        // left unchanged.
        result  = StudentReport.queryQuestion(
                g.userID, g.storyIndex, qIndex);

        // column 6 holds the attempt count, column 5 the number correct
        if (result.size() > 0)
            attemptLabel.setText("Total attemps: " 
                    + result.get(0, 6)
                    + "  Number of Correct: " 
                    + result.get(0, 5));

    }
}
