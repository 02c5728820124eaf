package app.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.h_2;

import java.util.ArrayList;
import java.util.List;

import pager.PageAdapter;

public final class NumberPagerAdapter extends PageAdapter{
	public Context context;
	public LayoutInflater layoutInflater=null;
	public List<Integer>items;
	/**
	 * The page count equals the list size; both the context and the inflater come from the passed
	 * activity.
	 */
	public NumberPagerAdapter(h_2 activity,ArrayList arr) {
		items = arr;
		layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
		context = activity;
	}
	@Override
	public final int getCount() {
		return items.size();
	}
}
