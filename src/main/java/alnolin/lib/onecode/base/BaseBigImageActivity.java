package alnolin.lib.onecode.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import alnolin.lib.onecode.image.Image;
import alnolin.lib.onecode.utils.ImageLoader2;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.LargeDraweeView;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;

/**
 * 大图浏览: the images side by side on a pager; a tap on an image closes the page.
 */
public abstract class BaseBigImageActivity extends BaseActivity {

    public ViewPager viewPager;
    public ArrayList<Image> images = new ArrayList<Image>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseBigImageActivity.this.onPageSelected(position);
            }
        });
    }

    /**
     * Shows the images and moves to showIndex; an index out of range stays on the first image.
     */
    public void initImages(ArrayList<Image> imgs, int showIndex) {
        images.clear();
        if (imgs != null) {
            images.addAll(imgs);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        if (showIndex >= 0 && showIndex < images.size()) {
            viewPager.setCurrentItem(showIndex, false);
        }
    }

    protected abstract void onPageSelected(int position);

    @Override
    protected void onStatusRetry(int status) {
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LargeDraweeView imageView = new LargeDraweeView(container.getContext());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String path = images.get(position).getDisplayPath();
            // Web images load from their URL, anything else from the file system.
            ImageLoader2.displayLarge(imageView, StringUtils.isHttpUrl(path) ? path : ImageLoader2.fileUri(path));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
