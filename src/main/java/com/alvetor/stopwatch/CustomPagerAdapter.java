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

/**
 * One page per entry in mColorList, each using that entry as its background color. An empty list
 * gives no pages.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private List<Integer> mColorList;
	private LayoutInflater inflater = null;
	Context mm_context;
	

    public CustomPagerAdapter(Context context, List<Integer> colorList) {
        mColorList = colorList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mm_context=context;
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position)  {

        // The entry is unboxed for setBackgroundColor, so a null entry throws here.
        Integer color = mColorList.get(position);
        
        // The view is inflated with no parent. It is added to container below, as PagerAdapter
        // expects instantiateItem to do.
        final FrameLayout view = (FrameLayout) inflater.inflate(R.layout.page, null);
        view.setBackgroundColor(color);
        
        LinearLayout pegea = (LinearLayout) view.findViewById(R.id.page1);
        LinearLayout pegeb = (LinearLayout) view.findViewById(R.id.page2);
        LinearLayout pegec = (LinearLayout) view.findViewById(R.id.page3);
        
        ImageView suwaip  = (ImageView) view.findViewById(R.id.page_img0);
        
        // position selects which of the three sections is shown. Positions beyond 2 keep the
        // layout's own visibility.
        if(position==0){
        	
        	TextView setumeia =(TextView) view.findViewById(R.id.setumei1);
        	
            String donate;
            // The first resource line is followed by a blank line, and each later resource goes on
            // its own line.
            donate =     mm_context.getString(R.string.b2) + "\n"
        	+ "\n" 
        	+ mm_context.getString(R.string.a7) + " & " + mm_context.getString(R.string.a2) +""
        	+ "\n" + mm_context.getString(R.string.Stopwatch) +""
        	+ "\n" + mm_context.getString(R.string.a10) +""
        	+ "\n" + mm_context.getString(R.string.a11)+""
        	+ "\n" + mm_context.getString(R.string.a12)+""
        	+ "\n" + mm_context.getString(R.string.a13)+""
        	+ "\n" + mm_context.getString(R.string.a14)+""
        	+ "\n" + mm_context.getString(R.string.a15)+""
        	+ "\n" + mm_context.getString(R.string.a16)+""
        	+ "\n" + mm_context.getString(R.string.backpic1)+""
        	+ "\n" + mm_context.getString(R.string.a17)+""
        	+ "\n" + mm_context.getString(R.string.a6)+""
        	+ "\n" + mm_context.getString(R.string.a18)+"";
    		setumeia.setText(donate);
        	pegea.setVisibility(View.VISIBLE);
        	pegeb.setVisibility(View.GONE);
        	pegec.setVisibility(View.GONE);
            suwaip.setVisibility(View.VISIBLE);
        }else if(position==1){
        	pegea.setVisibility(View.GONE);
        	pegeb.setVisibility(View.VISIBLE);
        	pegec.setVisibility(View.GONE);
            suwaip.setVisibility(View.VISIBLE);
        }else if(position==2){
        	pegea.setVisibility(View.GONE);
        	pegeb.setVisibility(View.GONE);
        	pegec.setVisibility(View.VISIBLE);
            // Only the last page hides page_img0.
            suwaip.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    
    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object) {
        // instantiateItem returns the page view itself, so it can be removed directly.
        // isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mColorList.size();
    }

    @Override
    public boolean isViewFromObject(View view,Object object) {
        return view == object;
    }
}
