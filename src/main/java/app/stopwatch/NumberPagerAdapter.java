/*
 * Page adapter over a list of integers whose page count is the list size. The constructor also
 * keeps the activity as context and fetches its layout inflater service.
 */
package app.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import pager.PageAdapter;

public final class NumberPagerAdapter extends PageAdapter{
	public Context context;
	public LayoutInflater layoutInflater=null;
	public List<Integer>items;
	public NumberPagerAdapter(FragmentActivity activity,ArrayList items) {
		// The list reference is stored as given, so later changes to that list change what
		// getCount returns.
		this.items = items;
		layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = activity;
	}
	@Override
	public final int getCount() {
		return items.size();
	}
}
