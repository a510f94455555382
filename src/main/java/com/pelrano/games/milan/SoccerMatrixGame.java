/*
 * Runs the game's activity. onCreate builds the shared sprite batch, dialogs, screens, banner and
 * interstitial ads and may show a rate prompt, and getStartScreen then hands back the splash state
 * leading to the main menu. Ad loads and shows, dialog titles and analytics events all go through
 * handler by message code, so any thread can ask for them while the view work runs on the main
 * thread. The interstitial listener, requestInterstitial and tryShowInterstitial share the
 * adLoaded flag. onPause saves settings and releases sounds, and onSurfaceCreated re-enters the
 * current screen through the splash.
 */
package com.pelrano.games.milan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.game.core.framework.impl.GameActivity;
import app.game.core.framework.impl.Screen;
import app.game.core.framework.gl.SpriteBatch;
import app.game.ui.GameAssets;
import app.game.ui.GameScreen;
import app.game.ui.GuessedPlayers;
import app.game.ui.LatencyListener;
import app.game.ui.MatchScreen;
import app.game.ui.NoThanksClickListener;
import app.game.ui.PlayerInfoDialog;
import app.game.ui.PopupDialog;
import app.game.ui.RateClickListener;
import app.game.ui.RemindLaterClickListener;
import app.game.ui.SplashState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RequestConfiguration;

import c.c.b.a.c.n.q;
import c.c.b.a.f.a.pf2;
import c.c.b.a.f.a.te2;
import c.c.b.a.f.a.ue2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SoccerMatrixGame
		extends GameActivity {
	/**
	 * Store variants; onCreate picks one by the exact constant name found in the store string
	 * resource.
	 */
	public enum Store {
		GOOGLE, AMAZON, OPERA, SAMSUNG
	}

	/**
	 * Set from the store resource in onCreate; Store.valueOf throws if the resource holds any
	 * other name.
	 */
	public static Store storeType;

	public static final Random random = new Random();

	public static String xorKey = "ckwo498rfhwf94";


	public static SpriteBatch spriteBatch;
	public boolean firstLaunch = true;

	public AdView bannerAd;
	public RelativeLayout adContainer;
	public InterstitialAd interstitialAd;
	/**
	 * True only between a successful interstitial load and the next show attempt, failure or
	 * dismissal; requestInterstitial skips loading while it is set.
	 */
	public boolean adLoaded = false;

	public AdRequest.Builder adRequest = null;

	public float backgroundOffset = 0.0F;

	public PopupDialog messageDialog;
	public PlayerInfoDialog playerInfoDialog;

	public static String appName;
	public static String description;
	public static String versionName;
	public static String packageName;

	public static GameScreen mainMenuScreen;
	public static MatchScreen matchScreen;
	public static SplashState splashState;
	public Toast toast;

	// XOR-decodes a Base64 string with the given key
	public static String decryptXor(String message, String key) {
		// Decodes the Base64 bytes to a String with the platform charset, then XORs each char with
		// the key char at i % kl, so with a 14-char key the 16th char uses keys[1]. Any exception,
		// like invalid Base64, returns null, as does a null argument.
		try {
			if (message == null || key == null) return null;
			char[] keys = key.toCharArray();
			char[] mesg = new String(Base64.decode(message, Base64.DEFAULT)).toCharArray();
			int ml = mesg.length;
			int kl = keys.length;
			char[] newmsg = new char[ml];
			for (int i = 0; i < ml; i++) {
				newmsg[i] = (char)(mesg[i] ^ keys[i % kl]);
			}//for i
			return new String(newmsg);
		} catch (Exception e) {
		}
		return null;
	}//decrypt

	/**
	 * Counts failed banner loads in a row and reloads through loadBanner until the count reaches
	 * five; a successful load in d() resets it.
	 */
	public class BannerListener
			extends AdListener {
		public int failedLoads = 0;

		@Override
		public void a() {
			// Gives focus back to the GL view so game input keeps working.
			glView.requestFocus();
			return;
		}

		@Override
		public void c() {
			return;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Code to be executed when an ad fails to load.
			String errorReason = "";
			switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					errorReason = "Internal error";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					errorReason = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					errorReason = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					errorReason = "No fill";
					break;
			}

			Log.e("SoccerMatrixGame", "Ad failed to load with error code " + errorCode + " - " + errorReason);
			failedLoads++;
			// After the first failure failedLoads is 1 and a reload is posted; after the fifth it
			// is 5 and retries stop, so a run of failures gets four retries.
			if (failedLoads < 5) SoccerMatrixGame.this.loadBanner();
		}

		@Override
		public void d() {
			// Code to be executed when an ad finishes loading.
			if (SoccerMatrixGame.this.bannerAd.getVisibility() == View.VISIBLE) {
				SoccerMatrixGame.this.bannerAd.setVisibility(View.GONE);
				SoccerMatrixGame.this.bannerAd.setVisibility(View.VISIBLE);
			}
			else {
				SoccerMatrixGame.this.bannerAd.setVisibility(View.VISIBLE);
			}
			failedLoads = 0;
			return;
		}

		@Override
		public void e() {
			return;
		}

	}

	/**
	 * Keeps one interstitial loaded: a() reloads after the ad closes and failures retry up to four
	 * times, as in BannerListener.
	 */
	public class InterstitialListener
			extends AdListener {
		public int failedLoads = 0;

		public InterstitialListener() {
			super();
		}

		@Override
		public void a() {
			glView.requestFocus();
			// adLoaded has to be cleared first, or requestInterstitial would return at once and no
			// new ad would be loaded.
			adLoaded = false;
			requestInterstitial();
		}

		@Override
		public void c() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Code to be executed when an ad fails to load.
			adLoaded = false;
			String errorReason = "";
			switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					errorReason = "Internal error";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					errorReason = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					errorReason = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					errorReason = "No fill";
					break;
			}
			Log.e("SoccerMatrixGame",
					"Int Ad failed to load with error code " + errorCode + " - " + errorReason);
			failedLoads++;
			if (failedLoads < 5) SoccerMatrixGame.this.requestInterstitial();
		}

		@Override
		public void d() {
			// Code to be executed when an ad request successfully loads.
			adLoaded = true;
			failedLoads = 0;
		}

		@Override
		public void e() {
		}

	}

	public void loadBanner() {
		// Code 2 makes the handler call loadAd on the main thread, so this can be called from the
		// game thread.
		handler.sendEmptyMessage(2);
	}

	public void requestInterstitial() {
		// An already loaded ad is kept instead of being replaced, and nothing happens before
		// onCreate has created interstitialAd.
		if (adLoaded || interstitialAd == null) return;
		adLoaded = false;
		handler.sendEmptyMessage(5);
	}

	public void stopMusic() {
		GameAssets.stopSound(GameAssets.music);
	}

	public void tryShowInterstitial() {
		// nextInt(3) returns 0, 1 or 2, so only about one call in three goes on to show an ad.
		int rand = random.nextInt(3);
		if (rand != 0) return;
		if (adLoaded && interstitialAd != null) handler.sendEmptyMessage(4);
	}

	@Override
	public Screen getStartScreen() {
		// mainMenuScreen and splashState are assigned in onCreate. They are null until it has run.
		mainMenuScreen.loadHighscore();
		splashState.switchTo(mainMenuScreen);
		return splashState;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		storeType = Store.valueOf(getResources().getString(R.string.store));
		spriteBatch = new SpriteBatch(glGraphics, 100);
		messageDialog = new PopupDialog(this, "", "OK", null, false) {
			@Override
			public void handleOk() {

			}
		};
		playerInfoDialog = new PlayerInfoDialog(this, "", "", "", "", "", "", "");
		appName = this.getResources().getString(R.string.app_name);
		description = this.getResources().getString(R.string.desc);
		try {
			// If the lookup throws, both fields keep their earlier static values, null on the
			// first run.
			versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			packageName = this.getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
		} catch (Exception e) {

		}

		// initialize the ads SDK
		te2.b().a(this, null, new LatencyListener(this));

		adContainer = (RelativeLayout)findViewById(R.id.intRelLayout);
		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.l);
		bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		bannerAd.setAdListener(new BannerListener());
		// The banner spans the full width of the container and is as tall as its content.
		adContainer.addView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
		interstitialAd.setAdListener(new InterstitialListener());
		adLoaded = false;

		List<String> testDeviceIds = Arrays.asList("77295FD099858F9C4FCA28E3775DD13A",
				"FF047B01854345B4C72748DA7E7060E3",
				"410420AFA4D0ED3E89C0190DA380187C",
				"EDAB2AD2396B22D103EF204139490E15",
				"FD56F4BBDDFCB647A6D91614386C1D8C",
				"7DC0BA6C182284801CDFD09A0FDE28AF",
				"176AB02743CF1CAA1EBFCCD9DC1B1AFC",
				"1EFFB01BF123313C9749E685B671F271",
				"3CB3BBA3A84D34AA2AA9786457373E02",
				"FCFB36D27969F3E7651D5838CA09AB01",
				"7A905072CDB25249524F3A446A9D8276",
				"9641160F90B7B93DEA19285DD78A9DD3",
				"EEF8B699EFB841D6F9B26C3C9C4F79C1");
		// A mutable copy of the fixed ID list is handed to the request configuration.
		List<String> deviceIds = new ArrayList<String>();
		deviceIds.clear();
		if(testDeviceIds != null) {
			deviceIds.addAll(testDeviceIds);
		}
		RequestConfiguration requestConfiguration = new RequestConfiguration(-1, -1, null, deviceIds, null);
		// store the configuration and pass it on to the ads service when its tags changed
		te2 adsManager = te2.b();
		RequestConfiguration previousConfiguration = adsManager.c_4;
		adsManager.c_4 = requestConfiguration;
		// The remote update is only attempted once the manager's a field is set, and only a change
		// in a or b triggers it; a new device list alone is stored but not sent.
		if (adsManager.a != null && (previousConfiguration.a != requestConfiguration.a || previousConfiguration.b != requestConfiguration.b)) {
			try {
				adsManager.a.a(new pf2(requestConfiguration));
			} catch (RemoteException e) {
				q.c("Unable to set request configuration parcel.", e);
			}
		}
		adRequest = new AdRequest.Builder();
		mainMenuScreen = new GameScreen(this);
		matchScreen = new MatchScreen(this);
		splashState = new SplashState(this);

		//set up rate request
		final SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);

		// whether the user asked not to be asked again
		boolean isRated = prefs.getBoolean("dontshowagain", false);

		if (!isRated) {
			final SharedPreferences.Editor editor = prefs.edit();
			// The count rises once per onCreate, including recreation, until the user picks "don't
			// show again".
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// Zero marks a missing first-launch time, so the current time is stored once and kept
			// after that.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; for example, a fourth launch 25 hours
			// after the first shows the prompt, while a fourth launch on the same day does not.
			if (launch_count >= 4 && System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24)) {
				final Bundle params = new Bundle();

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setCancelable(false);
				dialog.setTitle(appName);
				dialog.setIcon(R.mipmap.ic_launcher);
				dialog.setMessage(dialog.getContext().getText(R.string.rateMsg));

				dialog.setPositiveButton(dialog.getContext().getText(R.string.rate), new RateClickListener(editor, params, this));

				dialog.setNegativeButton(dialog.getContext().getText(R.string.noThanks), new NoThanksClickListener(editor, params, this));

				dialog.setNeutralButton(dialog.getContext().getText(R.string.remindMe), new RemindLaterClickListener(params, this));

				dialog.show();
			}
			// Runs whether or not the dialog is shown, so the new count and first-launch time are
			// saved; the Rate and No Thanks listeners get the same editor.
			editor.apply();
		} // end rate request

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}//onnewintent

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back only moves focus to the GL view; this override does not finish the activity.
		glView.requestFocus();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (bannerAd != null) {
			// The banner is taken out of its container before bannerAd.a() is called, in the same
			// steps as handler code 3.
			if (adContainer != null) adContainer.removeView(bannerAd);
			bannerAd.removeAllViews();
			bannerAd.a();
		}

		if (messageDialog != null) {
			messageDialog.dismiss();
		}
		if (playerInfoDialog != null) {
			playerInfoDialog.dismiss();
		}

		// Ad views and dialogs are torn down before the superclass's own destroy steps.
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// bannerAd.b() is called before the superclass pause and the settings save.
		if (bannerAd != null) bannerAd.b();
		super.onPause();
		// soundEnabled is stored under SOUND and musicEnabled under MUSIC. Whatever reads these
		// keys has to use the same pairing.
		if (GuessedPlayers.soundEnabled) {
			GuessedPlayers.dbHelper.updateSetting("SOUND", "ON");
		}
		else {
			GuessedPlayers.dbHelper.updateSetting("SOUND", "OFF");
		}

		GuessedPlayers.dbHelper.updateSetting("LANGUAGE", GuessedPlayers.language);

		if (GuessedPlayers.musicEnabled) {
			GuessedPlayers.dbHelper.updateSetting("MUSIC", "ON");
		}
		else {
			GuessedPlayers.dbHelper.updateSetting("MUSIC", "OFF");
		}
		// The level is stored as the decimal string of currentIndex, e.g. 12 becomes "12".
		GuessedPlayers.dbHelper.updateSetting("LEVEL", "" + GuessedPlayers.currentIndex);

		// Each static sound reference is cleared, so nothing held here points at sounds from the
		// pool released below.
		GameAssets.initSound = null;
		GameAssets.clickSound = null;
		GameAssets.errorSound = null;
		GameAssets.successSound = null;
		GameAssets.alarmSound = null;
		GameAssets.selectSound = null;
		GameAssets.music1 = null;
		GameAssets.hintSound = null;

		GameAssets.readySound = null;
		GameAssets.music2 = null;
		GameAssets.music3 = null;
		GameAssets.music4 = null;
		GameAssets.music5 = null;

		GameAssets.music = null;

		// release the sound pool
		SoundPool soundPool = audio.soundPool;
		if (soundPool != null) {
			// The pool is released and then set to null, so the released pool is not used again
			// through audio.
			soundPool.release();
			audio.soundPool = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) bannerAd.c();
	}// onResume

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// After the first launch, the GL surface is new, so the current screen is entered again
		// through the splash.
		if (!firstLaunch) {
			// The splash is told to move on to the current screen, then becomes the screen, so
			// that screen is entered again on the new surface.
			splashState.switchTo(screen);
			setScreen(splashState);
		}//if not first launch
	}//onsurfacecreated

	/**
	 * Bound to the main looper, so every case runs on the UI thread whichever thread sent the
	 * message.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Codes other than 0 to 7 are ignored.
			switch (msg.what) {
				case 0:
					// hide advertisement
					bannerAd.setVisibility(View.INVISIBLE);
					break;

				case 1:
					// show advertisement
					bannerAd.setVisibility(View.VISIBLE);
					break;

				case 2:
					// load advertisement
					bannerAd.loadAd(adRequest.a());
					break;

				case 3:
					// destroy
					if (bannerAd != null) {
						if (adContainer != null) adContainer.removeView(bannerAd);
						bannerAd.removeAllViews();
						bannerAd.a();
					}
					break;

				case 4:
					// show advertisement if the interstitial is loaded
					ue2 adState = interstitialAd.a;
					boolean interstitialAdShown;
					try {
						if (adState.e != null) {
							interstitialAdShown = adState.e.Y();
						}
						else {
							interstitialAdShown = false;
						}
					} catch (RemoteException ex) {
						q.e("#008 Must be called on the main UI thread.", ex);
						interstitialAdShown = false;
					}
					if (interstitialAdShown) {
						interstitialAd.a();
					}
					else {
						// Clearing the flag lets the next requestInterstitial load a new ad.
						adLoaded = false;
					}
					break;

				case 5:
					// load advertisement
					if (interstitialAd != null && adRequest != null) {
						interstitialAd.loadAd(adRequest.a());
					}
					break;

				case 6:
					// msg.obj must be a String; it becomes the title, and the title view is
					// updated too if it already exists.
					messageDialog.title = (String)msg.obj;
					if (messageDialog.titleView != null) messageDialog.titleView.setText(messageDialog.title);
					messageDialog.show();
					break;

				case 7:
					Bundle level = new Bundle();
					// msg.obj must be a Long holding the level; any other type throws
					// ClassCastException here.
					level.putLong("level", (Long)msg.obj);
					((SoccerMatrixApp)getApplicationContext()).analytics.a("level_up", level);
					break;
			}
		}
	};
}//class
