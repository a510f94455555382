package app.game.ui;

import com.pelrano.games.milan.R;

/**
 * Pager adapter for the help images, one row of pages per group.
 */
public class HelpPagerAdapter extends b.i.a.r {

	public int pageCount;
	public int group;
    public int[][] pages = {{R.drawable.gameplay1, R.drawable.gameplay2,
        R.drawable.gameplay3, R.drawable.gameplay4, R.drawable.gameplay5,
        R.drawable.gameplay6, R.drawable.gameplay7}, {R.drawable.profile1}};
	
	public HelpPagerAdapter(b.i.a.j fm, int index) {
		super(fm, 1);
		group = index;
		// index must be a valid row of pages, 0 or 1, or this throws.
		pageCount = pages[index].length;
	}

}
