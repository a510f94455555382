/*
 * Shows help as swipeable image pages inside a dialog sized to 90% of the visible screen.
 * helpGroup picks both the title and the HelpPagerAdapter row, and startItem picks the first page.
 * Both are read from the arguments in onCreate, overridden by saved state in onCreateView and
 * written back in onSaveInstanceState. The close button and the back key share one rule: dismiss
 * the dialog if there is one, otherwise pop the "TextPagerFragment" back-stack entry.
 */
package app.game.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.games.milan.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HelpDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
	public ViewPager pager;
	public HelpPagerAdapter adapter;
	public CirclePageIndicator indicator;
	public int startItem, helpGroup;
	/**
	 * Indexed by helpGroup, so only 0 and 1 are valid; these match the two rows of
	 * HelpPagerAdapter.pages.
	 */
	public int[] titles = {R.string.gamePlay, R.string.profile};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.text_pager, container, false);
		// Saved state overrides the values taken from the arguments in onCreate(), so a recreated dialog
		// keeps its group and page.
		if (savedInstanceState!=null) {
			helpGroup = savedInstanceState.getInt("helpGroup");
			startItem = savedInstanceState.getInt("startItem");
		}
		
		pager = (ViewPager) v.findViewById(R.id.pager);
		
		indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		
		// set up the pager
		adapter = new HelpPagerAdapter(getChildFragmentManager(), helpGroup);
		// The adapter must be attached before setCurrentItem and indicator.setViewPager, because
		// both depend on the pager having pages; CirclePageIndicator rejects a pager without an
		// adapter.
		pager.setAdapter(adapter);
		// register this fragment as a page change listener
		pager.addOnPageChangeListener(this);
		pager.setCurrentItem(startItem, true);
		
		indicator.setViewPager(pager);

		
		// set the screen title
		((TextView) v.findViewById(R.id.textPagerTitle)).setText(titles[helpGroup]);
		
		indicator.setRadius((float) 10);
		
		((Button) v.findViewById(R.id.closePageButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final Dialog dialog = getDialog();

				if (dialog!=null) {
					dialog.dismiss();
				} else {
					// With no dialog, the fragment was added as an ordinary fragment, so closing
					// pops the back stack down to and including the entry named
					// "TextPagerFragment".
					getActivity().getSupportFragmentManager().popBackStack("TextPagerFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		});
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle args = getArguments();
		// Missing arguments fall back to the first group and its first page.
		helpGroup = (args!=null) ? args.getInt("helpGroup"): 0;
		startItem = (args!=null) ? args.getInt("startItem"): 0;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// startItem is saved as it currently stands, and onCreateView reads both keys back when
		// the fragment is recreated.
		outState.putInt("startItem", startItem);
		outState.putInt("helpGroup", helpGroup);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestWindowFeature has to run before the dialog's content is set, which is why it
		// happens here, before the view is attached.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// fullscreen, but without the alarm bar
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// FLAG_DIM_BEHIND enables the dimming whose strength is set to 0.6 through the layout
		// parameters below.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		final Rect displayRect = new Rect();
		final Window window = dialog.getWindow();
		// The visible display frame is measured from the decor view and sets the base for the 90%
		// size.
		window.getDecorView().getWindowVisibleDisplayFrame(displayRect);
		
		// set the dimensions based on this
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		
		// copy the existing attributes
		params.copyFrom(dialog.getWindow().getAttributes());
		
		// set the background dimming...
		params.dimAmount = 0.6f;
		
		// set a margin around the dialog
		params.width = (int) (0.9f*(float) displayRect.width());
		// For example, a 1080x1920 visible frame gives a 972x1728 dialog; the cast to int
		// truncates any fraction.
		params.height = (int) (0.9f*(float) displayRect.height());

		// apply the layout parameters to the dialog
		dialog.getWindow().setAttributes(params);
		
		return dialog;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getView().setFocusableInTouchMode(true);
		// The root view needs focus in touch mode to receive key events through the OnKeyListener
		// set below.
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		        // Only the key release is handled, so one back press closes once; true consumes
		        // the back key, while every other key returns false and passes on.
		        if (event.getAction() == KeyEvent.ACTION_UP) {
		        	switch (keyCode)
			        {
			            case KeyEvent.KEYCODE_BACK:
			        		final Dialog dialog = getDialog();

			        		if (dialog!=null) {
			        			dialog.dismiss();
			        		} else {
			        			getActivity().getSupportFragmentManager().popBackStack("TextPagerFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			        		}
			                return true;
			            default:
			            	break;
			        }
		        }
		        return false;
		    }
		});
	}
	
	@Override
	public void onPageSelected(int value) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int value) {
		
	}

}
