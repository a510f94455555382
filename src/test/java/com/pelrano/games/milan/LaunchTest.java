/*
 * Launches the game once through GameDriver and checks that it opens on the splash, then frames
 * its way to the main menu. It also checks that the first-launch flag is cleared and the score
 * line reads zero. Finally, no close-guard error may trace back through an openFd call.
 */
package com.pelrano.games.milan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchGoesThroughTheSplashToTheMainMenu() {
        GameDriver driver = new GameDriver();
        assertEquals(SoccerMatrixGame.splashState, driver.game.screen);
        driver.until(SoccerMatrixGame.mainMenuScreen);
        assertFalse(driver.game.firstLaunch);
        assertEquals("Punti: 0", SoccerMatrixGame.mainMenuScreen.scoreText);
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : leak.getStackTrace()) {
                assertNotEquals("sound files are closed once loaded", "openFd", at.getMethodName());
            }
        }
    }
}
