package com.pelrano.games.milan;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game with Robolectric as its host: it creates SoccerMatrixApp and launches
 * SoccerMatrixGame; GameDriver hands it a 320x480 surface and draws frames until the main menu
 * shows. Prints the screen, the menu's high-score line and the log.
 */
public class Start {

    public static void main(String[] args) {
        // Robolectric instruments the Android jars itself at run time instead of using
        // preinstrumented copies.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The game runs inside a test class so RobolectricTestRunner sets up the Android
        // environment that a plain main lacks.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Robolectric leaves threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            GameDriver driver = new GameDriver();
            driver.until(SoccerMatrixGame.mainMenuScreen);
            // Everything logged since the launch, in order, with its tag.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
            System.out.println("Showing: " + driver.game.screen.getClass().getSimpleName() + " (main menu)");
            System.out.println("High score line: " + SoccerMatrixGame.mainMenuScreen.scoreText);
        }
    }
}
