/*
 * Adds pull-down refresh and pull-up load to the single scrollable child declared in XML. The
 * header and footer are inflated when inflation finishes and are laid out just outside the top and
 * bottom edges; pulling scrolls this layout so one of them comes into view. mActive names the part
 * being pulled, and mState moves from PULL to RELEASE to REFRESHING. Interception starts a pull,
 * onTouchEvent tracks it, and on release the matching listener is called. The owner must call an
 * onHeaderRefreshComplete or onFooterRefreshComplete method to scroll back and allow the next
 * pull.
 */
package com.welrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrerix.ldtx.R;

/**
 * 下拉刷新、上拉加载更多。xml中包含一个可滚动的子View(AdapterView或ScrollView)，
 * 头部(refresh_header)位于其上方，底部(refresh_footer)位于其下方，拉动时滚动显示。
 */
public class PullToRefreshView extends FrameLayout {

    /**
     * The three states also index Part.labels, so their values must stay 0, 1 and 2 in this order.
     */
    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;

    private Part mHeader;
    private Part mFooter;
    private View mContentView;

    /** 正在拉动或刷新的部分，为null时空闲 */
    private Part mActive;
    private int mState = PULL;
    /**
     * Y of the last DOWN; it is not moved on MOVE, so offsets are measured from where the finger
     * went down.
     */
    private float mLastY;
    private int mTouchSlop;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML must declare the scrollable content as the first child; the parts are added
        // after it.
        mContentView = getChildAt(0);
        mHeader = new Part(R.layout.refresh_header, R.id.pull_to_refresh_image,
                R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text,
                R.id.pull_to_refresh_updated_at, R.string.pull_to_refresh_pull_label,
                R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
        mFooter = new Part(R.layout.refresh_footer, R.id.pull_to_load_image,
                R.id.pull_to_load_progress, R.id.pull_to_load_text,
                R.id.pull_to_load_updated_at, R.string.pull_to_refresh_footer_pull_label,
                R.string.pull_to_refresh_footer_release_label,
                R.string.pull_to_refresh_footer_refreshing_label);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // The header spans from minus its height to 0 and the footer starts at the bottom edge, so
        // both stay hidden until scrollTo shifts the view.
        mHeader.view.layout(0, -mHeader.view.getMeasuredHeight(), width, 0);
        mContentView.layout(0, 0, width, height);
        mFooter.view.layout(0, height, width, height + mFooter.view.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mActive == null) {
            startPull(ev.getY() - mLastY);
        }
        // Takes the gesture once a pull has started, but leaves touches to the content during a
        // refresh.
        return mActive != null && mState != REFRESHING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            // Claims DOWN so that later events come here when no child took the touch.
            return true;
        case MotionEvent.ACTION_MOVE:
            // A move that starts no pull, or any move during a refresh, ends here without
            // scrolling.
            if ((mActive == null && !startPull(ev.getY() - mLastY)) || mState == REFRESHING) {
                return true;
            }
            // 拉动距离减半，有阻力感
            int offset = Math.max(0, (int) ((ev.getY() - mLastY) / 2 * (mActive == mHeader ? 1 : -1)));
            scrollTo(0, mActive == mHeader ? -offset : offset);
            // With a 50px header, offset 60 gives RELEASE, and moving back under 50 returns to
            // PULL.
            setState(offset >= mActive.view.getHeight() ? RELEASE : PULL);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mActive != null && mState == RELEASE) {
                setState(REFRESHING);
                // Holds the part fully in view while the listener's refresh runs.
                scrollTo(0, mActive == mHeader ? -mHeader.view.getHeight() : mFooter.view.getHeight());
                if (mActive == mHeader && mOnHeaderRefreshListener != null) {
                    mOnHeaderRefreshListener.onHeaderRefresh(this);
                } else if (mActive == mFooter && mOnFooterRefreshListener != null) {
                    mOnFooterRefreshListener.onFooterRefresh(this);
                }
            } else if (mState != REFRESHING) {
                reset();
            }
            return true;
        default:
            return true;
        }
    }

    /**
     * 内容在顶部时可下拉刷新，在底部时可上拉加载
     */
    private boolean startPull(float dy) {
        if (mState == REFRESHING) {
            return false;
        }
        // canScrollVertically(-1) being false means the content is at its top; the move must also
        // exceed the touch slop.
        if (dy > mTouchSlop && mPullRefreshEnabled && !mContentView.canScrollVertically(-1)) {
            mActive = mHeader;
        } else if (dy < -mTouchSlop && mPullLoadEnabled && !mContentView.canScrollVertically(1)) {
            mActive = mFooter;
        }
        return mActive != null;
    }

    private void setState(int state) {
        mState = state;
        mActive.setState(state);
    }

    private void reset() {
        // Works when idle too: the active part, if any, goes back to its pull label and the scroll
        // returns to 0.
        if (mActive != null) {
            mActive.setState(PULL);
        }
        mState = PULL;
        mActive = null;
        scrollTo(0, 0);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * 是否可以下拉刷新，默认可以
     */
    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /**
     * 是否可以上拉加载更多
     */
    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /**
     * 下拉刷新结束，没有在刷新时也可调用
     */
    public void onHeaderRefreshComplete() {
        reset();
    }

    /**
     * @param lastUpdated 最后更新时间
     */
    public void onHeaderRefreshComplete(String lastUpdated) {
        mHeader.setLastUpdated(lastUpdated);
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }

    public void onFooterRefreshComplete(String lastUpdated) {
        mFooter.setLastUpdated(lastUpdated);
        reset();
    }

    /**
     * 头部或底部
     */
    private class Part {

        final View view;
        final View image;
        final View progress;
        final TextView text;
        final TextView updatedAt;
        final int[] labels;

        Part(int layout, int imageId, int progressId, int textId, int updatedAtId,
             int pullLabel, int releaseLabel, int refreshingLabel) {
            // Inflated with this layout as parent so it gets suitable layout params, then added by
            // hand as a later child.
            view = LayoutInflater.from(getContext()).inflate(layout, PullToRefreshView.this, false);
            addView(view);
            image = view.findViewById(imageId);
            progress = view.findViewById(progressId);
            text = (TextView) view.findViewById(textId);
            updatedAt = (TextView) view.findViewById(updatedAtId);
            labels = new int[]{pullLabel, releaseLabel, refreshingLabel};
            // Starts in the PULL look: image shown and unrotated, progress hidden.
            setState(PULL);
        }

        void setState(int state) {
            image.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
            // 松开刷新时箭头反向
            image.setRotation(state == RELEASE ? 180 : 0);
            progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
            // labels[state] needs state to be 0, 1 or 2; any other value throws.
            text.setText(labels[state]);
        }

        void setLastUpdated(String lastUpdated) {
            // The time is passed as the argument of the last_update_time format string.
            updatedAt.setText(getContext().getString(R.string.last_update_time, lastUpdated));
            updatedAt.setVisibility(View.VISIBLE);
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

}
