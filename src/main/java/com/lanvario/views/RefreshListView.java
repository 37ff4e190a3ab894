/*
 * A ListView with a pull-down refresh header and an automatic load-more footer. Each is inflated
 * once, measured, and hidden by a negative top padding equal to its own height. Pulling down while
 * the header row is first visible grows the header by half the finger travel and steps a frame
 * image. Pulling past the header height switches to RELEASE_REFRESH, and lifting then enters
 * REFRESHING, starts a looping drawable and calls onDownPullRefresh. Reaching the last row when
 * scrolling stops or flings shows the footer and calls onLoadingMore; hideHeaderView and
 * hideFooterView close each phase.
 */
package com.lanvario.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvario.R;
import com.lanvario.interfaces.OnRefreshListener;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "RefreshListView";
    // 下拉刷新
    public static final int DOWN_PULL_REFRESH = 0;
    // 松开刷新
    public static final int RELEASE_REFRESH = 1;
    // 刷新中
    public static final int REFRESHING = 2;

    // 当前模式(刚开始是下拉刷新状态)
    private int currentState = DOWN_PULL_REFRESH;
    /**
     * Header whose top padding goes from -headerViewHeight (hidden) to 0 (fully shown) or above
     * while being pulled.
     */
    private View headerView;
    /**
     * Shows a still frame while pulling and the looping refresh drawable while refreshing.
     */
    private ImageView aniView;
    private int headerViewHeight;
    /**
     * Y of the last ACTION_DOWN relative to this view, the origin for measuring the pull.
     */
    private int downY;
    private ImageView aniFootView;
    /**
     * Header animation started on entering REFRESHING and stopped by hideHeaderView.
     */
    private AnimationDrawable drawable;
    private AnimationDrawable footDrawable;

    // 底布局的高度
    private int footerViewHeight;

    // 底布局view
    private View footerView;

    /**
     * Receives onDownPullRefresh and onLoadingMore. The gesture paths check it for null before
     * calling.
     */
    private OnRefreshListener mOnRefershListener;
    // 是否滑动到底部
    private boolean isScrollToBottom;
    // 是否正在加载更多数据中
    private boolean isLoadingMore = false;
    /**
     * When false, reaching the bottom never starts a load.
     */
    private boolean canPullUp = true;
    /**
     * Updated by onScroll. The header reacts to pulls only while this is 0, meaning the header row
     * is the first visible one.
     */
    private int firstVisibleItemPosition;
    /**
     * Pull distance per frame step, computed as headerViewHeight / 11 with integer division: a 110
     * px header gives 10, and a 115 px header also gives 10.
     */
    private float averageSize;

    /**
     * Header and footer are added at construction, and the list listens to its own scrolling to
     * track the top and bottom.
     */
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
        initFooterView();
        // 给ListView添加一个滚动事件的监听
        setOnScrollListener(this);
    }

    public int getCurrentFreshState() {
        return currentState;
    }


    public boolean getCurrentLoadingState() {
        return isLoadingMore;
    }

    /**
     * 初始化底布局
     */
    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.listview_footview, null);
        aniFootView = (ImageView) footerView.findViewById(R.id.ani_view_foot);
        // measure(0, 0) passes UNSPECIFIED specs, so the natural height is known before the footer
        // is attached.
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        Log.i(TAG, "footerViewHeight: " + footerViewHeight);
        // A top padding of minus its height keeps the footer out of sight until a load starts.
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        addFooterView(footerView);
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.listview_headview, null);
        aniView = (ImageView) headerView.findViewById(R.id.ani_view);
        // 提前计算头布局的高度
        headerView.measure(0, 0);
        headerViewHeight = headerView.getMeasuredHeight();
        // 隐藏头布局
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        // 设置头布局
        addHeaderView(headerView);
        averageSize = headerViewHeight / 11;
    }

    /**
     * 处理滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every press, so each gesture measures its pull from its own start.
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting past the threshold pins the header fully open and starts the refresh,
                // while lifting before it collapses the header. In REFRESHING neither branch runs,
                // so the header stays open.
                if (currentState == RELEASE_REFRESH) {
                    Log.i(TAG, "刷新数据.");
                    headerView.setPadding(0, 0, 0, 0);
                    currentState = REFRESHING;// 正在刷新...
                    refreshHeaderView();
                    if (mOnRefershListener != null) {
                        mOnRefershListener.onDownPullRefresh();
                    }
                } else if (currentState == DOWN_PULL_REFRESH) {
                    headerView.setPadding(0, -headerViewHeight, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();

                // Halving the travel makes the header grow at half the finger speed. A 240 px drag
                // gives diff 120, so a 110 px header gets paddingTop 10 and is past the release
                // threshold.
                int diff = (moveY - downY) / 2;

                // 计算出来内边距
                int paddingTop = -headerViewHeight + diff;
                // 只有在ListView头部 并且 下拉的时候才放大头
                if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop) {
                    if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {// 松开刷新
                        Log.i(TAG, "松开刷新");
                        currentState = RELEASE_REFRESH;
                        refreshHeaderView();
                    } else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {// 下拉刷新
                        Log.i(TAG, "下拉刷新");
                        currentState = DOWN_PULL_REFRESH;
                        refreshHeaderView();
                    }

                    // Frames follow the finger only below the threshold; past it, the last frame
                    // shown stays.
                    if (paddingTop < 0 && currentState != REFRESHING) {
                        //播放帧动画
                        initAnimation(diff);
                    }

                    headerView.setPadding(0, paddingTop, 0, 0);
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            default:
                break;
        }
        // While refreshing, every remaining event is consumed, so the list cannot scroll until
        // hideHeaderView resets the state.
        if (currentState == REFRESHING) {
            // 消费掉
            return true;
        }
        // 调用super
        return super.onTouchEvent(ev);
    }

    public void initAnimation(int diff) {
        // Maps pull distance to one of 31 frames: diff 50 with averageSize 10 gives frame 5.
        // Indexes outside 0..30 leave the current image unchanged.
        int frameIndex = (int) (diff / averageSize);
        switch (frameIndex) {
            case 0:
                aniView.setImageResource(R.drawable.refresh_0);
                break;
            case 1:
                aniView.setImageResource(R.drawable.refresh_1);
                break;
            case 2:
                aniView.setImageResource(R.drawable.refresh_2);
                break;
            case 3:
                aniView.setImageResource(R.drawable.refresh_3);
                break;
            case 4:
                aniView.setImageResource(R.drawable.refresh_4);
                break;
            case 5:
                aniView.setImageResource(R.drawable.refresh_5);
                break;
            case 6:
                aniView.setImageResource(R.drawable.refresh_6);
                break;
            case 7:
                aniView.setImageResource(R.drawable.refresh_7);
                break;
            case 8:
                aniView.setImageResource(R.drawable.refresh_8);
                break;
            case 9:
                aniView.setImageResource(R.drawable.refresh_9);
                break;
            case 10:
                aniView.setImageResource(R.drawable.refresh_10);
                break;
            case 11:
                aniView.setImageResource(R.drawable.refresh_11);
                break;
            case 12:
                aniView.setImageResource(R.drawable.refresh_12);
                break;
            case 13:
                aniView.setImageResource(R.drawable.refresh_13);
                break;
            case 14:
                aniView.setImageResource(R.drawable.refresh_14);
                break;
            case 15:
                aniView.setImageResource(R.drawable.refresh_15);
                break;
            case 16:
                aniView.setImageResource(R.drawable.refresh_16);
                break;
            case 17:
                aniView.setImageResource(R.drawable.refresh_17);
                break;
            case 18:
                aniView.setImageResource(R.drawable.refresh_18);
                break;
            case 19:
                aniView.setImageResource(R.drawable.refresh_19);
                break;
            case 20:
                aniView.setImageResource(R.drawable.refresh_20);
                break;
            case 21:
                aniView.setImageResource(R.drawable.refresh_21);
                break;
            case 22:
                aniView.setImageResource(R.drawable.refresh_22);
                break;
            case 23:
                aniView.setImageResource(R.drawable.refresh_23);
                break;
            case 24:
                aniView.setImageResource(R.drawable.refresh_24);
                break;
            case 25:
                aniView.setImageResource(R.drawable.refresh_25);
                break;
            case 26:
                aniView.setImageResource(R.drawable.refresh_26);
                break;
            case 27:
                aniView.setImageResource(R.drawable.refresh_27);
                break;
            case 28:
                aniView.setImageResource(R.drawable.refresh_28);
                break;
            case 29:
                aniView.setImageResource(R.drawable.refresh_29);
                break;
            case 30:
                aniView.setImageResource(R.drawable.refresh_30);
                break;
        }
    }

    /**
     * Only REFRESHING changes the header. It swaps in the animated drawable and keeps it in
     * drawable so hideHeaderView can stop it; the pulling states rely on initAnimation instead.
     */
    private void refreshHeaderView() {
        switch (currentState) {
            case DOWN_PULL_REFRESH:
                break;
            case RELEASE_REFRESH:
                break;
            case REFRESHING:
                aniView.setImageResource(R.drawable.listview_pull_to_refresh);
                drawable = (AnimationDrawable) aniView.getDrawable();
                drawable.start();
                break;
            default:
                break;
        }
    }

    // 滚动状态改变的时候会调用这个方法
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当滚动到底部并且空闲或快速滑动的时候加载更多数据
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) && isScrollToBottom &&
                !isLoadingMore && canPullUp) {
            // 加载更多数据
            isLoadingMore = true;// 标记当前正在加载跟多数据
            // isLoadingMore, set just above, blocks further triggers until hideFooterView clears
            // it, even while the list keeps settling at the bottom.
            Log.i(TAG, "加载更多数据");
            // 加载更多数据
            footerView.setPadding(0, 0, 0, 0);
            // Moves the selection to the end of the list so the opened footer comes into view.
            setSelection(getCount());
            aniFootView.setImageResource(R.drawable.listview_pull_to_refresh);
            // The footer drawable is kept so hideFooterView can stop it.
            footDrawable = (AnimationDrawable) aniFootView.getDrawable();
            footDrawable.start();
            if (mOnRefershListener != null) {
                mOnRefershListener.onLoadingMore();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisibleItemPosition = firstVisibleItem;
        // totalItemCount includes the header and footer rows, so the bottom counts as reached when
        // the footer row is the last visible one.
        if (getLastVisiblePosition() == totalItemCount - 1) {
            isScrollToBottom = true;
        } else {
            isScrollToBottom = false;
        }
    }

    // 注册监听
    public void setOnRefreshListener(OnRefreshListener onRefershListener) {
        mOnRefershListener = onRefershListener;
    }

    // 刷新数据结束隐藏下拉控件
    public void hideHeaderView() {
        // 1. 隐藏头布局
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        // 2. 停止刷新动画
        drawable.stop();
        // 3. 当前处于的状态切换成下拉刷新..
        currentState = DOWN_PULL_REFRESH;
    }

    /**
     * Ends a load started by onScrollStateChanged. footDrawable is assigned only there, so call
     * this after a load has begun.
     */
    public void hideFooterView() {
        // 1. 隐藏底布局
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        // 2. 表示当前没有加载更多完毕
        footDrawable.stop();
        isLoadingMore = false;
    }

    /**
     * Pass false to stop bottom scrolling from starting new loads.
     */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * Opens the header and enters REFRESHING without a gesture, then calls onDownPullRefresh 500
     * ms later through a Handler on the calling thread's Looper. Call it from a thread that has a
     * Looper, and only after setOnRefreshListener, because the delayed call uses the listener
     * directly.
     */
    public void startRefresh() {
        smoothScrollToPosition(0);
        headerView.setPadding(0, 0, 0, 0);
        currentState = REFRESHING;// 正在刷新...
        refreshHeaderView();
        // 延时触发一次下拉刷新的回调
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mOnRefershListener.onDownPullRefresh();
            }
        }, 500);

    }

}
