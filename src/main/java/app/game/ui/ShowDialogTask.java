package app.game.ui;

/**
 * Runnable that shows the player info dialog and updates the match state when it is closed
 */
public class ShowDialogTask implements Runnable {

	public final MatchScreen screen;
	
	public ShowDialogTask(MatchScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		
		// The value in current is used as the index into puzzles, so it must be within the
		// array bounds when this runs.
		PlayerInfoDialog d = new PlayerInfoDialog(this.screen.game, this.screen.gameLogic.puzzles[this.screen.gameLogic.current].player) {			
			@Override
			public void onClose() {									
				// The state values are set only when the dialog closes, so the match stays in its
				// current state while the dialog is open.
				ShowDialogTask.this.screen.state = 1;
				ShowDialogTask.this.screen.gameLogic.state = 2;									
			}				
		};
		d.show();
				
	}

}
