/*
 * Holds app-wide state in static fields that initGlobals fills, and initGlobals must run first
 * with a Context because isOnline, getScreenSize and the asset helpers all dereference ctx.
 * initGlobals sets defaults, initializes Sql and StoryDB, measures the screen, reads the free flag
 * and checks connectivity. When a connection exists it also starts a background Parse query whose
 * results fill appInfo after it returns, and each icon bitmap arrives later still. The asset
 * readers turn any IOException into Fatal, which logs and then throws AssertionError instead of
 * returning.
 */
package com.velnora.BobLib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnora.readingcomp.R;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Globals
{
	/**
	 * Lower bounds checked by getScreenSize, so a smaller default display makes initGlobals throw
	 * AssertionError.
	 */
	public static final int Min_Device_Width = 240;
	public static final int Min_Device_Height = 320;

	/**
	 * Set only by initGlobals, and every helper below that touches the system or assets needs it
	 * non-null.
	 */
	public static Context ctx;
	public static boolean soundOn;
	public static AppMode appMode;
	public static GameAction gameAction;
	public static int deviceWidth=0;
	public static int deviceHeight=0;
	public static String userName;
	public static int userID;
	public static TextToSpeech tts;
	public static TextView pageInd;
	public static int storyIndex;
	public static Question [] questions;
	public static boolean isFree;
	public static boolean isOldVersion;
	public static boolean hasNetwork;
	/**
	 * Filled asynchronously by the query callback in initGlobals, so it stays empty offline or
	 * after a query error, and entries can appear after initGlobals has returned.
	 */
	public static ArrayList<AppInfo> appInfo;
	
	/**
	 * One entry per fetched record, and bmp stays null until its icon download decodes, or for
	 * good if that download fails.
	 */
	public static class AppInfo
	{
		public String appName;
		public String appLink;
		public String iconLink;
		public String bnID;
		public String stores;
		public Bitmap bmp;

		/**
		 * The argument order differs from the field order: the second argument is the icon link
		 * and the third is the app link.
		 */
		public AppInfo(String an, String il, String al, String st, String bnid)
		{
			appName = an;
			appLink = al;
			iconLink = il;
			stores = st;
			bnID = bnid;
			Log.d("Emmy", "appName = " + appName + "\n" + "appLink "
					+ appLink + "\n" + "iconLink " + iconLink + "\n" + "bnID = " + bnID);
		}
	}
	
	public enum GameAction
	{
		GA_ActiveUser,
		GA_UserAdminLogin,
		GA_ChangePassword,
		GA_CreateNewUser,
		GA_ModifyExistingUser,
		GA_DeleteUser,
		GA_CheckReadingResult,
		GA_Reading,
		GA_Config,
		GA_Report
	};
	public static enum AppMode
	{
		TestMode, PracticeMode
	};
	public static void initGlobals(Context c)
	{
		ctx = c;
		appMode = AppMode.PracticeMode;
		soundOn = true;
		Sql.init();
		StoryDB.init(ctx);
		getScreenSize();
		// Free only when the string resource equals exactly "true", so "True" or "yes" count as
		// not free.
		isFree = ctx.getString(R.string.free).equals("true");
		// Devices below Honeycomb (API level 11) are flagged as old.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if ( currentapiVersion  >= android.os.Build.VERSION_CODES.HONEYCOMB)
			isOldVersion = false;
		else
			isOldVersion = true;
		hasNetwork = isOnline();

		// fetch the list of other apps (with their icons) from Parse
		appInfo = new ArrayList<AppInfo>();
		ParseQuery query = new ParseQuery("AppInfo");
		// Cached results are served first; the cache expires after 4 days.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.whereExists("appLink");
		// On Froyo and below no maximum cache age is set here.
		if (currentapiVersion  > android.os.Build.VERSION_CODES.FROYO)
			query.setMaxCacheAge(TimeUnit.DAYS.toMillis(4));
		// Without a connection no query runs and appInfo stays empty.
		if(isOnline()) {
			query.findInBackground(new FindCallback() {
				public void done(List<ParseObject> apps, ParseException e) {
					// A query error leaves the list empty and logs nothing.
					if (e != null)
						return;
					for (ParseObject app : apps) {
						ParseFile file = (ParseFile) app.get("iconFile");
						// The entry is added right away, before its icon data arrives, so readers
						// can see it with bmp still null.
						final AppInfo ai = new AppInfo(app.getString("appName"), file.getUrl(), app.getString("appLink"), app.getString("stores"),app.getString("bnID"));
						file.getDataInBackground(new GetDataCallback() {
							public void done(byte[] imageInBytes,
									ParseException pEx) {
								// Decodes only on success, so a failed download leaves bmp null.
								if (pEx == null)
									ai.bmp = BitmapFactory.decodeByteArray(
										imageInBytes, 0, imageInBytes.length);  
							}
						});
						appInfo.add(ai);					
					}
				}
			});			

		}

	}
	/**
	 * Checks the default display against 240x320: 240x320 passes, while 240x319 throws.
	 */
	private static void getScreenSize()
	{
		WindowManager  wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		deviceWidth = display.getWidth();
		deviceHeight = display.getHeight();
		Globals.Assert(deviceWidth >= Min_Device_Width);
		Globals.Assert(deviceHeight >= Min_Device_Height); 
	}
	/**
	 * Counts only networks whose type name is WIFI or MOBILE (in any case) and that are connected,
	 * so other network types report offline.
	 */
	public static boolean isOnline() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) { 
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
	public static void DLog(String fmt, Object ... objs)
	{
		Log.d("BOB", spf(fmt, objs));
	}
	public static void ELog(String fmt, Object ... objs)
	{
		Log.e("BOB", spf(fmt, objs));
	}
	/**
	 * pfn prints the formatted text with no newline, and pf adds one.
	 */
	public static void pfn(String fmt, Object ... objs)
	{
		System.out.printf(fmt, objs);
	}
	public static void pf(String fmt, Object ... objs)
	{
		System.out.printf(fmt, objs);
		System.out.printf("\n");
	}
	public static String spf(String fmt, Object ... objs)
	{
		return String.format(fmt, objs);
	}
	/**
	 * Bad input such as "12a" reaches Fatal, which throws, so the 0 default is never returned for
	 * unparsable text.
	 */
	public static int atoi(String s)
	{
		int retval = 0;
		try {
			retval = Integer.parseInt(s);
		} catch(NumberFormatException e) {
			Fatal(e);
		}
		return retval;
	}

	/**
	 * Both overloads log at error level and then throw AssertionError, so callers never continue
	 * past them.
	 */
	public static void Fatal(String fmt, Object ... objs)
	{
		ELog("Fatal (s): %s", spf(fmt, objs));
		Assert(false);
	}
	public static void Fatal(Exception e)
	{
		ELog("Fatal (e): %s", e.getMessage());
		Assert(false);
	}
	public static boolean fileExists(String path)
	{
		return new File(path).exists();
	}
	public static long getAssetFileSize(String filename)
	{
		long retval=0;
		try {
			AssetFileDescriptor fd = ctx.getAssets().openFd(filename);
			retval = fd.getLength();
			fd.close();
		} catch (IOException e) {
			ELog("Cannot open asset file: %s", filename);
			Fatal(e);
		}
		return retval;
	}
	/**
	 * The caller owns the returned stream and must close it, and a missing asset throws through
	 * Fatal instead of returning null.
	 */
	public static InputStream openAssetFile(String filename)
	{
		InputStream inputstream = null;
		try {
			Globals.Assert(ctx != null);
			AssetManager assets = ctx.getAssets();
			inputstream = assets.open(filename);
		} catch (IOException e) {
			ELog("Asset file not found: %s", filename);
			Fatal(e);
		}
		return inputstream;
	}
	public static String readAssetFileIntoString(String filename)
	{
		// Reads 4096-character chunks until read reports end of stream; an empty asset gives "".
		final int buffer_size = 4096;
		String v = "";
		char[] buffer = new char[buffer_size];
		int nb_read;
		try
		{
			// InputStreamReader without a charset decodes with the platform default.
			Reader r = new InputStreamReader(openAssetFile(filename));
			// A 10000-character asset is read as 4096, 4096 and 1808 characters, and then read
			// returns -1.
			while ((nb_read = r.read(buffer)) > 0)
				v = v.concat(new String(buffer, 0, nb_read));
			r.close();
		}
		catch (IOException e)
		{
			Fatal(e);
		}
		return v;
	}
	/**
	 * Allocates exactly the asset's size and asserts that a single read fills it, so a 500-byte
	 * asset must yield 500 from that read.
	 */
	public static byte[] readAssetFileIntoByteArray(String filename)
	{
		byte[] r = null;
		try
		{
			InputStream  in = openAssetFile(filename);
			int len = (int)getAssetFileSize(filename);
			r = new byte[len];
			int len2 = in.read(r);
			in.close();
			Assert(len == len2);
		}
		catch (IOException e)
		{
			Fatal(e);
		}
		return r;
	}
	public static void AssertEq(String s1, String s2)
	{
		// Both strings are logged inside braces so that differences in leading or trailing
		// whitespace are visible before the throw.
		if (!s1.contentEquals(s2))
		{
			DLog("AssertEq, strings not equal");
			DLog("s1={%s}", s1);
			DLog("s2={%s}", s2);
			throw new AssertionError();
		}
	}
	public static void Assert(boolean b)
	{
		if (!b)
		{
			DLog("Assertion failed");
			// Thrown explicitly, so it fires even when Java assertions are disabled.
			throw new AssertionError();
		}
	}
}
