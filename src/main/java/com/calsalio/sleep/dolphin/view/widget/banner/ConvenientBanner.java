package com.calsalio.sleep.dolphin.view.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages built by holders, with optional endless looping, automatic turning and a row
 * of page indicator dots. Turning pauses while the user touches the banner.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    /** Pages on each side of the start when looping, so the user never reaches an end. */
    private static final int LOOP_PAGES = 300;

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private int[] pageIndicatorId;
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    private BannerViewPager viewPager;
    private LinearLayout pointLayout;
    private BannerAdapter adapter;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private boolean turning;
    private boolean canTurn;
    private long autoTurningTime;
    private long stayTime;
    private Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && turning) {
                int page = viewPager.getCurrentItem() + 1;
                if (page >= adapter.getCount()) {
                    page = 0;
                }
                viewPager.setCurrentItem(page, true);
                long delay = stayTime > 0 ? stayTime : autoTurningTime;
                handler.postDelayed(turningTask, delay);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        pointParams.setMargins(margin, margin, margin, margin);
        addView(pointLayout, pointParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = getRealPosition(position);
                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(i).setImageResource(pageIndicatorId == null ? 0 : (i == realPosition ? pageIndicatorId[1] : pageIndicatorId[0]));
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Sets the pages: one holder from the creator for each page, showing the data of its position.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getStartItem(), false);
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        return this;
    }

    /**
     * @param pageIndicatorId the dot of the other pages at 0, the dot of the shown page at 1
     */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        pointLayout.removeAllViews();
        pointViews.clear();
        int current = getCurrentItem();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(padding, 0, padding, 0);
            pointView.setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
            pointViews.add(pointView);
            pointLayout.addView(pointView);
        }
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) pointLayout.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        pointLayout.setLayoutParams(params);
        return this;
    }

    /**
     * Distance in pixels between the indicator row and the bottom of the banner.
     */
    public ConvenientBanner setPageIndicatorMarinBottom(int bottomMargin) {
        LayoutParams params = (LayoutParams) pointLayout.getLayoutParams();
        params.bottomMargin = bottomMargin;
        pointLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        pointLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        int current = getCurrentItem();
        this.canLoop = canLoop;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(getStartItem() + current, false);
        }
    }

    public void setManualPageable(boolean manualPageable) {
        viewPager.canScroll = manualPageable;
    }

    /**
     * Turns to the next page every autoTurningTime milliseconds until {@link #stopTurning()}.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        handler.postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        canTurn = false;
        handler.removeCallbacks(turningTask);
    }

    /**
     * How long, in milliseconds, the current page stays before the next turn; 0 goes back to the
     * turning time given to {@link #startTurning(long)}.
     */
    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public ConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Index in the data list of the page shown.
     */
    private int getCurrentItem() {
        return getRealPosition(viewPager.getCurrentItem());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                turning = false;
                handler.removeCallbacks(turningTask);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canTurn && !turning) {
            startTurning(autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        turning = false;
        handler.removeCallbacks(turningTask);
        super.onDetachedFromWindow();
    }

    private boolean isLooping() {
        return canLoop && datas.size() > 1;
    }

    private int getStartItem() {
        return isLooping() ? LOOP_PAGES * datas.size() : 0;
    }

    private int getRealPosition(int position) {
        int size = datas.size();
        return size == 0 ? 0 : position % size;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLooping() ? datas.size() * LOOP_PAGES * 2 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = getRealPosition(position);
            BannerHolder<T> holder = (BannerHolder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.updateUI(getContext(), realPosition, datas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Pager that ignores the user's swipes while canScroll is false.
     */
    private static class BannerViewPager extends ViewPager {
        boolean canScroll = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canScroll && super.onInterceptTouchEvent(ev);
        }
    }
}
