/*
 * Supplies one ImagePageFragment per drawable in the chosen help group. The constructor fixes the
 * group and the page count, and getItem hands the page's drawable id to a new fragment through its
 * arguments. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package app.game.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelrano.games.milan.R;

public class HelpPagerAdapter extends FragmentStatePagerAdapter {

	public int pageCount;
	public int group;
    /**
     * Row 0 holds seven gameplay images and row 1 a single profile image.
     */
    public int[][] pages = {{R.drawable.gameplay1, R.drawable.gameplay2,
        R.drawable.gameplay3, R.drawable.gameplay4, R.drawable.gameplay5,
        R.drawable.gameplay6, R.drawable.gameplay7}, {R.drawable.profile1}};
	
	/**
	 * index selects a row of pages, so only 0 or 1 work; any other value throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	public HelpPagerAdapter(FragmentManager fm, int index) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		group = index;
		pageCount = pages[index].length;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		ImagePageFragment page = new ImagePageFragment();
		Bundle args = new Bundle();
		// The key must match the one ImagePageFragment reads in onCreate.
		args.putInt("imageResourceId", pages[group][position]);
		page.setArguments(args);
		return page;
	}

}
