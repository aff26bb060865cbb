/*
 * Supplies the banner ViewPager with one page per entry of RateAnalysis.IMAGE_IDS. Each page is
 * inflated from pager_item and shows the image at its position. The page view itself is the key
 * object the pager keeps, so isViewFromObject compares identity and destroyItem removes that same
 * view.
 */
package com.norvatra.MaterialAnalysis;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the banner slider on the rate analysis screen, one per RateAnalysis.IMAGE_IDS entry.
 */
public class CustomPagerAdapter extends PagerAdapter {

	private final LayoutInflater inflater;

	public CustomPagerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return RateAnalysis.IMAGE_IDS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the page is added to the container by hand below; with
		// true, inflate would return the container instead of the page.
		View itemView = inflater.inflate(R.layout.pager_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		imageView.setImageResource(RateAnalysis.IMAGE_IDS[position]);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
