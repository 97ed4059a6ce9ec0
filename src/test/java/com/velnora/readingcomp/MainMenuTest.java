/*
 * Robolectric tests that drive the main menu through Host and check the screens it opens. Each
 * test starts from Host.mainMenu or Host.launch, clicks a view and idles the main looper. It then
 * opens the started activity with Host.next or inspects its intent. State is read back through the
 * shared statics in g, UserDatabase and the default shared preferences. The Other apps tests
 * supply a temporary folder as Parse's cloud, written before the process starts.
 */
package com.velnora.readingcomp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnora.BobLib.UserDatabase;
import com.velnora.BobLib.g;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The main menu's user spinner, buttons and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the row view the spinner's adapter gives for a position and returns the resource id
     * its thumb image was made from, so avatars compare as drawable ids.
     */
    static int avatarShown(Spinner spinner, int position) {
        View row = spinner.getAdapter().getView(position, null, spinner);
        return shadowOf(((ImageView) row.findViewById(R.menu.thumb)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idles the main looper after the click so any work the click posted has run before the test
     * checks.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickingAUserMakesItCurrent() throws Exception {
        Host.newProcess(null);
        Splash splash = Host.launch();
        // Added after the splash has opened the databases but before the menu is built, so the
        // menu's spinner already lists Andy; Guest is ID 1, so Andy gets ID 2 and row 1.
        UserDatabase.addUser("Andy", 2);
        MainMenu menu = Host.next(splash);
        Spinner spinner = (Spinner) menu.findViewById(R.menu.spinner);

        assertEquals("Guest", g.userName);
        assertEquals(2, spinner.getCount());
        // Avatar 2 is expected to show as drawable f2.
        assertEquals(R.drawable.f2, avatarShown(spinner, 1));
        spinner.setSelection(1);
        // The spinner's selection callback arrives through the looper, so g.userName changes only
        // after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("Andy", g.userName);
        assertEquals(2, g.userID);
        assertEquals("You have selected : Andy", ShadowToast.getTextOfLatestToast());
    }

    static String contentText(Activity a) {
        // The about layout's root, the first child of the content frame, is expected to be a
        // TextView.
        return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        click(menu, R.menu.btAbout);
        AboutUs about = Host.next(menu);
        assertEquals(about.getString(R.string.about), contentText(about));
    }

    static void icon(File dir, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // An 8 by 8 PNG is enough for the list to decode an icon.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void otherAppsListsThisStoresAppsAndOpensTheChosenOne() throws Exception {
        File cloud = tmp.newFolder();
        // Four entries that differ in stores and appLink; two of them are expected in the list,
        // with Maths second, and each iconFile names a PNG written into the same folder.
        Files.write(new File(cloud, "AppInfo.json").toPath(), ("["
                + "{\"appName\":\"Spelling\",\"appLink\":\"com.example.spelling\",\"stores\":\"ga\",\"iconFile\":{\"__type\":\"File\",\"name\":\"s.png\"}},"
                + "{\"appName\":\"Tablet only\",\"appLink\":\"com.example.tablet\",\"stores\":\"a\",\"iconFile\":{\"__type\":\"File\",\"name\":\"t.png\"}},"
                + "{\"appName\":\"Unlinked\",\"stores\":\"g\",\"iconFile\":{\"__type\":\"File\",\"name\":\"t.png\"}},"
                + "{\"appName\":\"Maths\",\"appLink\":\"com.example.maths\",\"stores\":\"g\",\"iconFile\":{\"__type\":\"File\",\"name\":\"m.png\"}}]").getBytes());
        icon(cloud, "s.png");
        icon(cloud, "t.png");
        icon(cloud, "m.png");
        MainMenu menu = Host.mainMenu(cloud);
        click(menu, R.menu.btInbox);
        OtherAppList apps = Host.next(menu);
        ListView list = (ListView) apps.findViewById(R.app.appMenu);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Maths", ((TextView) row.findViewById(R.menu.tvTitle)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.menu.thumb)).getDrawable());
        // Clicking the Maths row is expected to open its store page with a market: link built from
        // its appLink.
        list.performItemClick(row, 1, 1);
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.maths", store.getDataString());
    }

    @Test
    public void otherAppsWithoutAnIconOrAReadableListStillOpen() throws Exception {
        File cloud = tmp.newFolder();
        // The icon gone.png is never written, so the row keeps its title but its BitmapDrawable
        // holds no bitmap.
        Files.write(new File(cloud, "AppInfo.json").toPath(),
                "[{\"appName\":\"Maths\",\"appLink\":\"com.example.maths\",\"stores\":\"g\",\"iconFile\":{\"__type\":\"File\",\"name\":\"gone.png\"}}]".getBytes());
        MainMenu menu = Host.mainMenu(cloud);
        click(menu, R.menu.btInbox);
        ListView list = (ListView) ((OtherAppList) Host.next(menu)).findViewById(R.app.appMenu);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maths", ((TextView) row.findViewById(R.menu.tvTitle)).getText().toString());
        assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.menu.thumb)).getDrawable()).getBitmap());

        // A truncated list; a new process that reads it is expected to end with an empty g.appInfo
        // rather than fail.
        Files.write(new File(cloud, "AppInfo.json").toPath(), "[{\"appName\":".getBytes());
        Host.mainMenu(cloud);
        assertTrue(g.appInfo.isEmpty());
    }

    @Test
    public void otherAppsOfflineOnlyToasts() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        // The device goes offline only after the menu is up, so the click itself finds no network:
        // nothing starts and a toast explains why.
        Host.wifi(false);
        click(menu, R.menu.btInbox);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("You need Internet to browse the other apps", ShadowToast.getTextOfLatestToast());
    }

    static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Spinner selections are delivered through the looper.
        ShadowLooper.idleMainLooper();
    }

    static void addUser(Configuration c, String name, int avatar) {
        ((EditText) c.findViewById(R.id.etName)).setText(name);
        pick(c, R.id.spAvatar, avatar);
        click(c, R.id.btAddUser);
    }

    @Test
    public void configurationManagesUsersAndSettings() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        click(menu, R.menu.btAdmin);
        // Peeked, not taken, so Host.next can still open it; it is kept to return a result to the
        // menu later.
        Intent started = shadowOf(menu).peekNextStartedActivity();
        Configuration config = Host.next(menu);

        addUser(config, "Andy", 2);
        addUser(config, "Emmy", 3);
        // A name of one space is trimmed to empty: the toast shows and the user count stays at
        // three, Guest plus the two added.
        addUser(config, " ", 1);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals(3, UserDatabase.getUserCount());
        // The rows here are Guest, Andy, Emmy, so 1 picks Andy; below, 2 picks Emmy and 0 picks
        // Guest.
        pick(config, R.id.spUsers, 1);
        pick(config, R.id.spAvatar, 1);
        click(config, R.id.btChangeAvatar);
        assertEquals(1, UserDatabase.getUserAvatar("Andy"));
        pick(config, R.id.spUsers, 2);
        click(config, R.id.btDeleteUser);
        pick(config, R.id.spUsers, 0);
        click(config, R.id.btDeleteUser);
        assertEquals("The Guest user can't be deleted", ShadowToast.getTextOfLatestToast());
        ((CheckBox) config.findViewById(R.id.cbTestMode)).setChecked(true);
        assertEquals(g.AppMode.TestMode, g.appMode);
        ((CheckBox) config.findViewById(R.id.cbMusic)).setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(config).getBoolean("checkbox", true));

        // Returning to the menu with any result makes it rebuild its spinner: Emmy is gone and
        // Andy shows avatar 1.
        shadowOf(menu).receiveResult(started, Activity.RESULT_CANCELED, null);
        Spinner spinner = (Spinner) menu.findViewById(R.menu.spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("Andy", spinner.getItemAtPosition(1));
        assertEquals(R.drawable.f1, avatarShown(spinner, 1));

        Host.newProcess(null);
        // Shared preferences survive newProcess, so the cleared music box keeps the next splash
        // silent.
        assertFalse(Host.launch().bgSong.isPlaying());
    }

    @Test
    public void fullVersionOpensThePaidAppsStorePage() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        click(menu, R.menu.btFull);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The paid app's store page is built from the paid_app string.
        assertEquals("market://details?id=" + menu.getString(R.string.paid_app), store.getDataString());
    }

    @Test
    public void facebookOpensTheSignInStandIn() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        click(menu, R.menu.btFacebook);
        assertEquals(HelloFacebookSampleActivity.class, Host.next(menu).getClass());
    }

    @Test
    public void optionsMenuInflates() throws Exception {
        MainMenu menu = Host.mainMenu(null);
        RoboMenu options = new RoboMenu(menu);
        // RoboMenu lets onCreateOptionsMenu inflate into a menu without a window.
        assertTrue(menu.onCreateOptionsMenu(options));
        assertNotNull(options.findItem(R.id.action_settings));
    }
}
