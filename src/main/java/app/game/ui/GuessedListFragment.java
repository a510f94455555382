/*
 * Shows, as a dialog or embedded fragment, the list of guessed players, each stored as an index
 * into GameAssets.csvRows. onCreate reads the title and index list from the arguments,
 * onSaveInstanceState stores them, and onCreateView prefers the saved copy when one exists.
 * onCreateDialog sizes the window and sets rowHeight, which the inner adapter applies to every row
 * it builds. Tapping a row opens the activity's shared playerInfoDialog for that player.
 */
package app.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelrano.games.milan.R;
import com.pelrano.games.milan.SoccerMatrixGame;

import java.util.ArrayList;

public class GuessedListFragment extends DialogFragment {
	
	/**
	 * Each value is a row index into GameAssets.csvRows; getView and the row click listener both
	 * read the CSV row through it.
	 */
	public ArrayList<Integer> guessedList;	
	public SoccerMatrixGame game;
	public String title;
	public GuessedListAdapter guessedAdapter;
	/**
	 * Row height in pixels; stays 100 unless onCreateDialog replaces it with a ninth of the dialog
	 * height.
	 */
	public int rowHeight = 100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {				
		
		View v = inflater.inflate(R.layout.guessed_list_page, container, false);
		
		// A saved state replaces the values onCreate took from the arguments, so a recreated
		// fragment keeps its list.
		if(savedInstanceState != null) {			
			this.title = savedInstanceState.getString("title");
			this.guessedList = savedInstanceState.getIntegerArrayList("guessedList");
		}
		
		TextView tv = (TextView) v.findViewById(R.id.titleText);
		// With a title of "Guessed", 3 indices and 120 CSV rows this shows "Guessed (3 su 120)".
		tv.setText(this.title+" (" + this.guessedList.size() + " su " + GameAssets.csvRows.size() + ")");
		TextView hs = (TextView) v.findViewById(R.id.highscoresVal);
		// The high score defaults to 0 when nothing was ever stored under "highscore".
		SharedPreferences sp = game.getSharedPreferences(SoccerMatrixGame.packageName, Context.MODE_PRIVATE);
		hs.setText("" + sp.getInt("highscore", 0));
		ListView list = (ListView)v.findViewById(R.id.list);		
		guessedAdapter = new GuessedListAdapter(game, this);						
		list.setAdapter(guessedAdapter);
		Button back = (Button) v.findViewById(R.id.closePageButton);
		back.setOnClickListener(new View.OnClickListener() { // Close the page
			public void onClick(View v) {								
				// Without a dialog the fragment is embedded, so it is removed by popping the
				// "GuessedListDialog" back stack entry and every entry above it.
				if(getDialog() != null) {
					getDialog().dismiss();
				} else {
					getActivity().getSupportFragmentManager().popBackStack("GuessedListDialog", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		});
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The host activity must be a SoccerMatrixGame, or this cast throws.
		game = (SoccerMatrixGame) getActivity();
		this.title = getArguments() != null ? getArguments().getString("title") : "";
		this.guessedList = getArguments() != null ? getArguments().getIntegerArrayList("guessedList") : new ArrayList<Integer>();
				
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("title", this.title);
		savedInstanceState.putIntegerArrayList("guessedList", this.guessedList);
		
	}
	
	public class GuessedListAdapter extends ArrayAdapter<Integer> {
			
		public final SoccerMatrixGame game;		
		public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

		public GuessedListAdapter(SoccerMatrixGame game, GuessedListFragment activity) {
			// The adapter's own data array stays empty; getCount and getView read guessedList
			// instead.
			super(game, R.layout.guessed_list_row, R.id.guessedName);
			this.game = game;			
		}		
		
		@Override
		public int getCount() {			
			if(guessedList != null) {
				return guessedList.size();
			} 
			return 0;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = game.getLayoutInflater();
			
			// A new row is inflated on every call, so the recycled convertView passed in is never
			// reused.
			convertView = inflater.inflate(R.layout.guessed_list_row, parent, false);
			convertView.setOnClickListener(new View.OnClickListener() { // Showing player infos 
				
				@Override
				public void onClick(View row) {
					SoccerMatrixGame gameActivity = game;
					String[] csvRow = GameAssets.csvRows.get(guessedList.get(position).intValue());
					// The shared dialog is shown directly on the main thread; from any other
					// thread the same work is posted through PlayerInfoRunnable.
					if( Looper.myLooper() == Looper.getMainLooper() )
					{
						/* 0: id
						 * 1: nome
					     * 2: cognome
						 */
						gameActivity.playerInfoDialog.setPlayer(csvRow[0], csvRow[1], csvRow[2],
								csvRow[7], csvRow[4], csvRow[5],
								csvRow[6]);
						gameActivity.playerInfoDialog.show();
					}
					else
						gameActivity.runOnUiThread(new PlayerInfoRunnable(gameActivity, csvRow));
				}
			});
			TextView tvName = (TextView) convertView.findViewById(R.id.guessedName);
			TextView tvSurname = (TextView) convertView.findViewById(R.id.guessedSurname);
			AppCompatImageView iv = (AppCompatImageView) convertView.findViewById(R.id.playerImage);

			// Column 1 holds the first name and column 2 the surname; empty values show as "----".
			String name = GameAssets.csvRows.get(guessedList.get(position).intValue())[1];
			if(name != null && !name.equals("")) {
				tvName.setText(name);
			} else {
				tvName.setText("----");
			}
			String surname = GameAssets.csvRows.get(guessedList.get(position).intValue())[2];
			if(surname != null && !surname.equals("")) {
				tvSurname.setText(surname);
			} else {
				tvSurname.setText("----");
			}
			// A sample size of 4 decodes the image at a quarter of its width and height, one
			// sixteenth of the pixels.
			decodeOptions.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeResource(game.getResources(), game.getResources().getIdentifier("player"+GameAssets.csvRows.get(guessedList.get(position).intValue())[0],
					"drawable", game.getPackageName()), decodeOptions);
			iv.setImageBitmap(bitmap);
			
			// Set size of the row
			convertView.getLayoutParams().height = rowHeight;
			
			return convertView;
		}

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog =  super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	    // Set the dims of the window
	    Rect r = new Rect();
	    View view = dialog.getWindow().getDecorView();
	    view.getWindowVisibleDisplayFrame(r);
		WindowManager.LayoutParams wLayoutParams = new WindowManager.LayoutParams();
		wLayoutParams.copyFrom(dialog.getWindow().getAttributes());
		wLayoutParams.dimAmount = 0.6F;
		// For a visible frame of 1000 by 2000 pixels the window becomes 900 by 1800 and each row
		// 200 pixels high.
		wLayoutParams.width = (int) (r.width() * 0.9F);
		wLayoutParams.height = (int) (r.height() * 0.9F);
		// Nine rows fit in the dialog height
		this.rowHeight = wLayoutParams.height / 9;
  	    dialog.getWindow().setAttributes(wLayoutParams);
	    dialog.getWindow().setBackgroundDrawable(null);
	    
	    return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public void onStop() {
	    
	    // The dialog is hidden instead of dismissed, so it can be shown again.
	    super.onStop();
	    if(getDialog() != null)
	    	getDialog().hide();
	    
	}

	
}
