/*
 * Supplies ViewPager pages from a list of colours: each position inflates the page layout, paints
 * it with that colour and shows one of three content sections chosen by position. The page count
 * equals the list size. The view added to the container is also returned as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.alvetor.stopwatch;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

    private List<Integer> mColorList;
	private LayoutInflater inflater = null;
	Context context;
	

    public CustomPagerAdapter(Context context, List<Integer> colorList) {
        mColorList = colorList;
		// The inflater and context are kept for instantiateItem, which builds page text from
		// string resources.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position)  {

        // Unboxed when passed to setBackgroundColor, so a null entry in the list would throw
        // there.
        Integer color = mColorList.get(position);
        
        // Inflated without a parent, then added to the container explicitly below.
        final FrameLayout view = (FrameLayout) inflater.inflate(R.layout.page, null);
        view.setBackgroundColor(color);
        
        LinearLayout page1 = view.findViewById(R.id.page1);
        LinearLayout page2 = view.findViewById(R.id.page2);
        LinearLayout page3 = view.findViewById(R.id.page3);
        
        ImageView swipeImage = view.findViewById(R.id.page_img0);
        
        // Position 0 shows page1 with a description built from resource strings, 1 shows page2 and
        // 2 shows page3; the swipe image shows on the first two and is hidden on the third. Any
        // other position keeps the layout's default visibilities.
        if(position==0){
        	
        	TextView descriptionText = view.findViewById(R.id.setumei1);
        	
            // A heading, a blank line, then one feature string per line, with the a7 and a2
            // strings joined by an ampersand.
            String description = context.getString(R.string.b2) + "\n"
        	+ "\n" 
        	+ context.getString(R.string.a7) + " & " + context.getString(R.string.a2)
        	+ "\n" + context.getString(R.string.Stopwatch)
        	+ "\n" + context.getString(R.string.a10)
        	+ "\n" + context.getString(R.string.a11)
        	+ "\n" + context.getString(R.string.a12)
        	+ "\n" + context.getString(R.string.a13)
        	+ "\n" + context.getString(R.string.a14)
        	+ "\n" + context.getString(R.string.a15)
        	+ "\n" + context.getString(R.string.a16)
        	+ "\n" + context.getString(R.string.backpic1)
        	+ "\n" + context.getString(R.string.a17)
        	+ "\n" + context.getString(R.string.a6)
        	+ "\n" + context.getString(R.string.a18);
    		descriptionText.setText(description);
        	page1.setVisibility(View.VISIBLE);
        	page2.setVisibility(View.GONE);
        	page3.setVisibility(View.GONE);
            swipeImage.setVisibility(View.VISIBLE);
        }else if(position==1){
        	page1.setVisibility(View.GONE);
        	page2.setVisibility(View.VISIBLE);
        	page3.setVisibility(View.GONE);
            swipeImage.setVisibility(View.VISIBLE);
        }else if(position==2){
        	page1.setVisibility(View.GONE);
        	page2.setVisibility(View.GONE);
        	page3.setVisibility(View.VISIBLE);
            swipeImage.setVisibility(View.GONE);
        }
        // The pager expects instantiateItem to add the view itself; the returned view becomes the
        // key handed back to destroyItem and isViewFromObject.
        container.addView(view);
        return view;
    
    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Each colour gives one page, so an empty list shows no pages.
        return mColorList.size();
    }

    @Override
    public boolean isViewFromObject(View view,Object object) {
        // Identity works because the page key is the page view itself.
        return view == object;
    }
}
