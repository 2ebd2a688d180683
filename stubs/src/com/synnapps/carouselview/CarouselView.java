// Replacement for the carousel library: a ViewPager whose pages come from an ImageListener or a ViewListener.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Unlike the library's view, this one draws no page indicator and never turns pages by itself;
 * pages change only on a swipe or setCurrentItem.
 */
public class CarouselView extends FrameLayout {

    private final ViewPager viewPager;
    private final CarouselAdapter adapter = new CarouselAdapter();
    private ImageListener imageListener;
    private ViewListener viewListener;
    private int pageCount = 0;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager has no id, so two carousels in one layout never share saved state.
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(pageCount, 0);
        adapter.notifyDataSetChanged();
    }

    // Pages are made by the listener set last; setting one drops the other.
    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        this.viewListener = null;
        adapter.notifyDataSetChanged();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        this.imageListener = null;
        adapter.notifyDataSetChanged();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void clearOnPageChangeListeners() {
        viewPager.clearOnPageChangeListeners();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    private class CarouselAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (viewListener != null) {
                page = viewListener.setViewForPosition(position);
            } else {
                ImageView imageView = new ImageView(getContext());
                if (imageListener != null) imageListener.setImageForPosition(position, imageView);
                page = imageView;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Every page is rebuilt when the data changes, so new counts and contents always show.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
