package com.pelrano.games.milan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchGoesThroughTheSplashToTheMainMenu() {
        GameDriver driver = new GameDriver();
        assertEquals(SoccerMatrixGame.renderer, driver.game.screen);
        driver.until(SoccerMatrixGame.scene);
        assertFalse(driver.game.ready);
        assertEquals("Punti: 0", SoccerMatrixGame.scene.scoreText);
    }
}
