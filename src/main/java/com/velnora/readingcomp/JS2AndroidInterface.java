/*
 * Speaks a word tapped in the story page through the shared g.tts, flushing anything queued, but
 * only while g.soundOn is true.
 */
package com.velnora.readingcomp;

import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;

import com.velnora.BobLib.g;

/**
 * The object story.html calls, as JS2Android, with the word the reader tapped.
 */
public class JS2AndroidInterface {

	@JavascriptInterface
	public void speakWord(String word) {
		if (g.soundOn)
			g.tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
	}
}
