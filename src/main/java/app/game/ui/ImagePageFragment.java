/*
 * Displays a single drawable. Its id comes from the "imageResourceId" argument in onCreate, is
 * replaced by saved state in onCreateView and is stored again in onSaveInstanceState.
 */
package app.game.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelrano.games.milan.R;

public class ImagePageFragment extends Fragment {

	public int imageResourceId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.text_page, container, false);
		
		// Restored state takes precedence over the argument read in onCreate().
		if (savedInstanceState!=null) this.imageResourceId = savedInstanceState.getInt("imageResourceId");
		
		((ImageView) v.findViewById(R.id.imageView1)).setImageResource(imageResourceId);
				
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle args = getArguments();
		// Without arguments the id is 0, which is what gets passed to setImageResource in
		// onCreateView.
		this.imageResourceId = (args!=null) ? args.getInt("imageResourceId"): 0;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Storing the id lets a recreated page show the same image even when it is restored from
		// saved state.
		outState.putInt("imageResourceId", this.imageResourceId);
	}
}
