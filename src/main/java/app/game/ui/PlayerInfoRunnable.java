/*
 * Shows the game's single player dialog for a given player, reusing that dialog instead of
 * creating a new one. It maps the array with the same indices as PlayerInfoDialog's array
 * constructor, taking the role from index 7.
 */
package app.game.ui;

import com.pelrano.games.milan.SoccerMatrixGame;

public class PlayerInfoRunnable implements Runnable {
    public final SoccerMatrixGame game;
    public final String[] playerInfo;

    public PlayerInfoRunnable(SoccerMatrixGame game, String[] playerInfo) {
        this.game = game;
        this.playerInfo = playerInfo;
    }

    @Override
    public void run() {
        game.playerInfoDialog.setPlayer(playerInfo[0], playerInfo[1], playerInfo[2], playerInfo[7], playerInfo[4], playerInfo[5], playerInfo[6]);
        game.playerInfoDialog.show();
    }
}
