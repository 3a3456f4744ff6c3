/*
 * Shows a self-scrolling carousel of posters fetched from the server, with up to five indicator
 * dots. loadData fills goodsList, installs a fresh adapter and page listener, reports the outcome
 * through LoadState and starts the timer. ScrollTask then advances currentItem on a background
 * thread and posts to handler, which moves the ViewPager on the thread that created the view.
 * Attaching to a window restarts the timer when there is more than one poster, and detaching shuts
 * it down. Tapping a poster with a non-zero goodsId opens GoodDetailActivity for it.
 */
package com.branoria.branoria.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.view.pulltorefresh.PullToRefreshLayout;
import com.branoria.branoria.GoodDetailActivity;
import com.branoria.branoria.R;
import com.branoria.branoria.bean.Poster;
import com.branoria.branoria.http.RequestingServer;
import com.branoria.branoria.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends RelativeLayout {

  private List<View> dotList;

  private LoadState loadState;

  private View layout;

  protected Context mContext;

  protected Resources res;

  private ScheduledExecutorService scheduledExecutorService;

  private View dot0;

  private View dot1;

  private View dot2;

  private View dot3;

  private View dot4;

  /**
   * Five indicator dots from the layout, indexed by page position in onPageSelected; the pages
   * from the fifth on share the last dot.
   */
  private List<View> dots;

  private int selectIndex = -1;

  private ViewPager adViewPager;

  private TextView tv;

  /**
   * Shared between ScrollTask, which advances it off the UI thread, and onPageSelected, which sets
   * it after every page change, so automatic scrolling continues from the page the user left.
   */
  private int currentItem = 0;

  /**
   * Bound to the looper of the thread that constructs the view. The message carries nothing, and
   * the page index is read from currentItem when the message arrives.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      adViewPager.setCurrentItem(currentItem);
    }

  };

  /**
   * Replaced in place by loadData; the adapter reads it for the page count, the images and the
   * click targets.
   */
  public ArrayList<Poster> goodsList = new ArrayList<Poster>();

  public BannerView(Context context) {
    super(context);
    init(context);
  }

  public BannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BannerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public void setText(String str) {
    tv.setText(str);
  }

  public int getItem() {
    return selectIndex;
  }

  private void init(Context context) {
    this.mContext = context;
    res = getResources();
    // The inflated layout holds the ViewPager and the dots, and it is added as this view's only
    // child.
    layout = LayoutInflater.from(context).inflate(R.layout.banner_view, null);
    dots = new ArrayList<View>();
    dotList = new ArrayList<View>();
    dot0 = layout.findViewById(R.id.v_dot0);
    dot1 = layout.findViewById(R.id.v_dot1);
    dot2 = layout.findViewById(R.id.v_dot2);
    dot3 = layout.findViewById(R.id.v_dot3);
    dot4 = layout.findViewById(R.id.v_dot4);
    dots.add(dot0);
    dots.add(dot1);
    dots.add(dot2);
    dots.add(dot3);
    dots.add(dot4);
    adViewPager = (ViewPager) layout.findViewById(R.id.vp);

    addView(layout);
  }

  /**
   * A single poster never scrolls. The first step comes after one second, then every four seconds.
   * An earlier schedule stops first, so one runs at a time.
   */
  private void startAd() {
    if (scheduledExecutorService != null) {
      scheduledExecutorService.shutdown();
    }
    if (goodsList != null && goodsList.size() > 1) {
      scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
      scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Before loadData succeeds the list is empty, so no timer starts here; after a reattach, an
    // already loaded list resumes scrolling.
    startAd();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // shutdown stops further runs of ScrollTask, so no messages are posted while the view is off
    // screen.
    if (scheduledExecutorService != null) {
      scheduledExecutorService.shutdown();
    }
  }

  public void loadData() {
    RequestingServer.getPosterGoods(mContext, new RequestingServer.AsyncHttpGetDataListener() {

      @SuppressWarnings("unchecked")
      @Override
      public void onSuccess(Object data) {
        ArrayList<Poster> goodss = (ArrayList<Poster>) data;
        // A null result counts as a failed load, the same as onFailure.
        if (goodss != null) {
          goodsList.clear();
          goodsList.addAll(goodss);
          // A new adapter per load makes the pager reread the list; the new listener also resets
          // its remembered dot position to 0.
          adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
          adViewPager.setOnPageChangeListener(new MyPageChangeListener());
          setClickable(true);
          if (loadState != null) {
            loadState.onLoadComplete(true);
          }

          // Restarting here replaces any earlier timer and uses the new list size.
          startAd();// 开始自动滚动
        } else {
          if (loadState != null) {
            loadState.onLoadComplete(false);
          }
        }
      }

      @Override
      public void onFailure(String content) {
        if (loadState != null) {
          loadState.onLoadComplete(false);
        }
      }
    });
  }

  /**
   * 填充ViewPager页面的适配器
   */
  private class MyAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      // Follows goodsList, which loadData refills before setting a new adapter.
      return goodsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the ImageView itself as the page key, so an identity comparison is
      // enough.
      return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /**
     * 创建View
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      ImageView imageView = new ImageView(mContext);
      // The image URL is a fixed server base path followed by the poster's imagePath.
      ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
          "http://203.0.113.10:8080/ysp/" + goodsList.get(position).imagePath, imageView);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          // A goodsId of 0 means the poster has no product page, so the tap does nothing.
          // Otherwise the id travels as a string extra: goodsId 42 becomes "42".
          if (goodsList.get(position).goodsId != 0) {
            Intent intent = new Intent(mContext, GoodDetailActivity.class);
            intent
                .putExtra("goodsId", new StringBuilder(String.valueOf(goodsList.get(position).goodsId)).toString());
            mContext.startActivity(intent);
          }
        }
      });
      ((ViewPager) container).addView(imageView);
      return imageView;
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    /**
     * 销毁View
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
    }
  }

  /**
   * 监听页面变化（当页面跳转后，修改轮播图上圆点的样式，代表当前页面）
   */
  private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
    private int oldPosition = 0;

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    public void onPageSelected(int position) {
      currentItem = position;
      // The old dot is reset before the new one is focused, so when both positions map to the same
      // last dot (pages 5 and 6 both give index 4), that dot ends up focused.
      dots.get(Math.min(oldPosition, dots.size() - 1)).setBackgroundResource(R.drawable.dot_normal);
      dots.get(Math.min(position, dots.size() - 1)).setBackgroundResource(R.drawable.dot_focused);
      oldPosition = position;
    }
  }

  /** 轮播图切换任务 */
  private class ScrollTask implements Runnable {
    public void run() {
      synchronized (adViewPager) {
        // While the pull-to-refresh layout is being dragged, the step is skipped and tried again
        // four seconds later.
        if (PullToRefreshLayout.isMoving()) {
          Log.i("yyy", "moving , not change page.");
        } else {
          // Wraps to the first poster: with 3 posters, item 2 becomes (2 + 1) % 3 = 0.
          currentItem = (currentItem + 1) % goodsList.size();
          // The pager must be changed on the UI thread, so the change goes through the handler
          // instead of touching the pager from this timer thread.
          handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }
      }
    }
  }

  /**
   * The callback gets true after a non-null list is shown, and false on a null result or a request
   * failure; while it is null, results are not reported.
   */
  public void setLoadState(LoadState loadState) {
    this.loadState = loadState;
  }

  public interface LoadState {

    public void onLoadComplete(boolean load);
  }

}
