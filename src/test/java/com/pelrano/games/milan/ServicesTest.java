/*
 * Checks the game's service wiring: banner and interstitial requests and their retry limit, the
 * main-thread handler's message codes, teardown on destroy, analytics for level-up, adapter
 * latency logging, and decryptXor. Most checks count ShadowLog messages by tag and prefix, so they
 * depend on the exact log texts.
 */
package com.pelrano.games.milan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.game.ui.LatencyListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the lines under the tag that start with the prefix, for example every "banner
     * request" under Ads.
     */
    private static long count(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /**
     * Returns the log priority of the first line under the tag whose text equals msg; get throws
     * when none matches.
     */
    private static int level(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).findFirst().get().type;
    }

    private static GameDriver toMenu() {
        GameDriver d = new GameDriver();
        d.until(SoccerMatrixGame.mainMenuScreen);
        return d;
    }

    @Test
    public void splashHandsOverToAdsThatRetryUntilFiveFailuresInARow() {
        GameDriver d = new GameDriver();
        d.frame();
        assertEquals(View.INVISIBLE, d.game.bannerAd.getVisibility());
        assertEquals(0, count("Ads", "banner request"));
        d.until(SoccerMatrixGame.mainMenuScreen);
        d.frames(0.3f);
        assertEquals(View.VISIBLE, d.game.bannerAd.getVisibility());
        assertSame(d.game.adContainer, d.game.bannerAd.getParent());
        assertEquals(5, count("Ads", "banner request"));
        assertEquals(5, count("SoccerMatrixGame", "Ad failed to load with error code 3 - No fill"));
        assertEquals(5, count("Ads", "interstitial request"));
        assertEquals(5, count("SoccerMatrixGame", "Int Ad failed to load with error code 3 - No fill"));
    }

    @Test
    public void interstitialShowsOnlyWhenOneIsReady() {
        SoccerMatrixGame g = toMenu().game;
        // Seeding the game's shared Random makes the show attempts repeat the same way on every
        // run; the loop stops after 200 tries in any case.
        SoccerMatrixGame.random.setSeed(11);
        g.interstitialAd.adListener.d(); // a load succeeds: the failure count starts again
        g.requestInterstitial();
        idle();
        // Still the five requests from startup.
        assertEquals(5, count("Ads", "interstitial request")); // none while one is loaded
        for (int i = 0; i < 200 && g.adLoaded; i++) {
            g.tryShowInterstitial();
            idle();
        }
        assertFalse(g.adLoaded); // the stand-in holds no ready ad, so the flag is cleared
        g.requestInterstitial();
        idle();
        // Ten: the five from startup plus five more once the loaded flag was cleared.
        assertEquals(10, count("Ads", "interstitial request"));
        assertEquals(0, count("Ads", "interstitial show"));

        g.interstitialAd.a.e = () -> true;
        g.interstitialAd.adListener.d();
        // Tries until one show is logged; exactly one show must have happened.
        for (int i = 0; i < 200 && count("Ads", "interstitial show") == 0; i++) {
            g.tryShowInterstitial();
            idle();
        }
        assertEquals(1, count("Ads", "interstitial show"));
    }

    @Test
    public void handlerMessagesHideShowRemoveBannerAndShowMessageDialog() {
        SoccerMatrixGame g = new GameDriver().game;
        // Code 1 makes the banner visible and code 0 hides it; code 6 takes the dialog title from
        // obj.
        g.handler.sendEmptyMessage(1);
        idle();
        assertEquals(View.VISIBLE, g.bannerAd.getVisibility());
        g.handler.sendEmptyMessage(0);
        idle();
        assertEquals(View.INVISIBLE, g.bannerAd.getVisibility());
        g.handler.sendMessage(Message.obtain(g.handler, 6, "Primo"));
        idle();
        assertTrue(g.messageDialog.isShowing());
        assertEquals("Primo", g.messageDialog.titleView.getText().toString());
        g.messageDialog.dismiss();
        g.handler.sendMessage(Message.obtain(g.handler, 6, "Secondo")); // the view is made already
        idle();
        assertEquals("Secondo", g.messageDialog.titleView.getText().toString());
        // Code 3 detaches the banner, and indexOfChild gives -1 once it is no longer a child of
        // the container.
        g.handler.sendEmptyMessage(3);
        idle();
        assertEquals(-1, g.adContainer.indexOfChild(g.bannerAd));
    }

    @Test
    public void levelUpReachesTheAppsAnalyticsWithItsLevel() {
        SoccerMatrixGame g = new GameDriver().game;
        // Code 7 carries the level as a Long in obj; it must be logged once as a level_up event
        // with level=50.
        g.handler.sendMessage(Message.obtain(g.handler, 7, 50L));
        idle();
        assertEquals(1, count("FirebaseAnalytics", "event level_up level=50"));
    }

    @Test
    public void onDestroyRemovesTheBannerAndDismissesTheDialogs() {
        GameDriver d = toMenu();
        SoccerMatrixGame g = d.game;
        g.handler.sendMessage(Message.obtain(g.handler, 6, "x"));
        g.playerInfoDialog.show();
        idle();
        assertTrue(g.messageDialog.isShowing() && g.playerInfoDialog.isShowing());
        // Full teardown through the controller; after destroy, the banner has no parent and both
        // dialogs are dismissed.
        d.controller.pause().stop().destroy();
        assertNull(g.bannerAd.getParent());
        assertFalse(g.messageDialog.isShowing() || g.playerInfoDialog.isShowing());
    }

    @Test
    public void latencyListenerLogsEachAdapterAtItsLevel() {
        SoccerMatrixGame g = new GameDriver().game;
        // The adapter status reported at startup is not ready and is logged at ERROR, while a
        // READY adapter is logged at DEBUG; each line gives the name, latency and state.
        assertEquals(Log.ERROR, level("SoccerMatrixGame", "stand-in: Latency=0 - State=NOT_READY"));
        new LatencyListener(g).onInitializationComplete(new InitializationStatus(
                Collections.singletonMap("net", new AdapterStatus(AdapterStatus.State.READY, 12))));
        assertEquals(Log.DEBUG, level("SoccerMatrixGame", "net: Latency=12 - State=READY"));
        // A null status must pass without throwing.
        new LatencyListener(g).onInitializationComplete(null);
    }

    @Test
    public void decryptXorTurnsBase64OfTheXorBackIntoTheText() {
        // The sealed text is built as decryptXor must undo it. Each char is XORed with the key
        // char at i mod key length, wrapping because the text is longer than the key, and the
        // result is Base64-encoded from its default-charset bytes.
        String text = "Indovina il Calciatore!", key = SoccerMatrixGame.xorKey; // longer than the key
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) c[i] ^= key.charAt(i % key.length());
        String sealed = java.util.Base64.getEncoder().encodeToString(new String(c).getBytes());
        assertEquals(text, SoccerMatrixGame.decryptXor(sealed, key));
        // Null text, null key, malformed Base64 (misplaced padding, or five chars that fit no
        // group) and an empty key must all give null rather than throw.
        assertNull(SoccerMatrixGame.decryptXor(null, key));
        assertNull(SoccerMatrixGame.decryptXor(sealed, null));
        assertNull(SoccerMatrixGame.decryptXor("QQ=Q", key)); // misplaced padding
        assertNull(SoccerMatrixGame.decryptXor("QQQQQ", key));
        assertNull(SoccerMatrixGame.decryptXor(sealed, ""));
    }
}
