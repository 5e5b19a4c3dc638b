package cn.jalvovio.demo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：拖动可刷新的子 View 到顶部后继续下拉，或到底部后继续上拉，松手即回调
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 上拉加载更多
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullDownRefreshing;
    private boolean mPullUpRefreshing;
    private final int mTouchSlop;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("正在刷新...");
        mHeaderView.setVisibility(GONE);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText("正在加载...");
        mFooterView.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 子 View 已滑到顶部
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 子 View 已滑到底部
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderView.setText("正在刷新...\n最后更新: " + label);
    }

    public void onPullDownRefreshComplete() {
        mPullDownRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mPullUpRefreshing = false;
        mFooterView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && isPulling(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float deltaY = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return isPulling(deltaY);
            case MotionEvent.ACTION_UP:
                if (deltaY > mTouchSlop && isReadyForPullDown() && !mPullDownRefreshing) {
                    mPullDownRefreshing = true;
                    mHeaderView.setVisibility(VISIBLE);
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullDownToRefresh(this);
                    }
                    return true;
                } else if (deltaY < -mTouchSlop && isReadyForPullUp() && !mPullUpRefreshing) {
                    mPullUpRefreshing = true;
                    mFooterView.setVisibility(VISIBLE);
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullUpToRefresh(this);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean isPulling(float deltaY) {
        return (deltaY > mTouchSlop && isReadyForPullDown()) || (deltaY < -mTouchSlop && isReadyForPullUp());
    }
}
