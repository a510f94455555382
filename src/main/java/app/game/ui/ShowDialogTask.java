package app.game.ui;

/**
 * Runnable that shows the player info dialog and updates the match state when it is closed
 */
public class ShowDialogTask implements Runnable {

	public final MatchScreen game;
	
	public ShowDialogTask(MatchScreen game) {
		this.game = game;
	}

	@Override
	public void run() {
		
		// The value in lastTimerValue is used as the index into players, so it must be within the
		// array bounds when this runs.
		PlayerInfoDialog d = new PlayerInfoDialog(this.game.game, this.game.gameLogic.players[this.game.gameLogic.lastTimerValue].details) {			
			@Override
			public void onClose() {									
				// The state values are set only when the dialog closes, so the match stays in its
				// current state while the dialog is open.
				ShowDialogTask.this.game.state = 1;
				ShowDialogTask.this.game.gameLogic.state = 2;									
			}				
		};
		d.show();
				
	}

}
