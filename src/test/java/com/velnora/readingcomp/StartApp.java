/*
 * Runs the app as a JUnit test: a new process with the Parse folder from the parse.dir property,
 * the launcher and splash, then the screen the splash opens. The screen's visible texts are
 * printed depth first, and the whole window is drawn into a bitmap saved as target/screen.png.
 * Native graphics mode makes that drawing produce real pixels.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would (README: the start command): the launcher activity, its
 * splash, then the screen it opens, whose texts are printed and whose picture is saved as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String cloud = System.getProperty("parse.dir");
        Host.newProcess(cloud == null ? null : new File(cloud));
        Activity screen = Host.next(Host.launch());
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);

        // The target folder must already exist, since FileOutputStream creates no directories.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views skip their whole subtree; buttons are printed too, because they
        // are TextViews.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
