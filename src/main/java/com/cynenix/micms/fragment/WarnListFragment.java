/*
 * Dialog that loads the stored abnormal ECG pieces for one user flag and device address and shows
 * them in a list that grows in pages. updateList reads the database on an IO thread, keeps the
 * whole result in mWarnList and posts message 1 to mHandler, which updates the count and rebuilds
 * the shown list. setSize copies the next EACH_REFRESH_SIZE rows into mShowList, the list the
 * adapter displays, once after each load and again each time the list is scrolled to its end.
 * Pull-to-refresh reruns the load, and touches and item clicks are ignored while it runs.
 */
package com.cynenix.micms.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynenix.micms.R;
import com.cynenix.micms.adapter.DividerItemDecoration;
import com.cynenix.micms.adapter.MyLinearLayoutManager;
import com.cynenix.micms.adapter.WarnListAdapter;
import com.cynenix.micms.assist.SampleAssist;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.greendao.DBManager;
import com.cynenix.micms.utils.WindowUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电生理警告列表.
 * 显示异常心电片段记录
 */

public class WarnListFragment extends DialogFragment {

    private Context mContext;

    /**
     * mWarnList holds every row of the last query; mShowList holds its leading rows in the same
     * order, so an adapter position also indexes mWarnList.
     */
    private List<AbNormalECGPiece> mWarnList = new ArrayList<>();
    private List<AbNormalECGPiece> mShowList = new ArrayList<>();

    private DBManager mDBManager;
    private WarnListAdapter mWarnListAdapter;
    private WindowUtil mWindowUtil;

    private SwipeRefreshLayout mRefreshLayout;
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView mWarnListCount;
    private Toolbar mToolbar;
    private ProgressBar mLoadProgress;

    private static int TAG_CHECK_SCROLL_DOWN = -1;
    /**
     * Passed to canScrollVertically, where a positive direction asks whether the list can still
     * move toward its last item.
     */
    private static int TAG_CHECK_SCROLL_UP = 1;  //关于RecyclerView.canScrollVertically()方法
    private static int EACH_REFRESH_SIZE = 50;   //每次刷新加载数目
    /**
     * Set when the view is built so that the first onScrolled call, which RecyclerView can send
     * after layout without any user scroll, loads no page.
     */
    private boolean isFirst;

    private SampleAssist mSampleAssist;

    private String mUserFlag;
    private String mDeviceAddress;
    /**
     * Number of rows mShowList should hold; setSize caps it at the size it is given, and once it
     * equals mWarnList.size() the scroll listener stops loading.
     */
    private int mSize;

    /**
     * The arguments bundle is read back in onCreate, so the values are also available when the
     * fragment is recreated.
     */
    public static WarnListFragment newInstance(String userFlag, String DeviceAddress) {
        // wrap the data.
        WarnListFragment warnListFragment = new WarnListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userflag", userFlag);
        bundle.putString("address", DeviceAddress);
        warnListFragment.setArguments(bundle);
        return warnListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for the WindowUtil, DBManager and SampleAssist objects that onCreate
        // builds after this call.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWindowUtil = new WindowUtil(mContext);
        mDBManager = DBManager.getInstance(mContext);

        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserFlag = bundle.getString("userflag");
            mDeviceAddress = bundle.getString("address");
        }

        // If no arguments were set, both values stay null and are passed on as null.
        mSampleAssist = new SampleAssist(mContext, mUserFlag, mDeviceAddress);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // no title for the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View inflate = inflater.inflate(R.layout.fragment_warn_list, container, false);

        mRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.warn_list_recyclerlayout);
        mRecyclerView = (SwipeMenuRecyclerView) inflate.findViewById(R.id.warn_list_recyclerview);
        mWarnListCount = (TextView) inflate.findViewById(R.id.warn_list_count);
        mLoadProgress = (ProgressBar) inflate.findViewById(R.id.load_warns_progress);

        mToolbar = (Toolbar) inflate.findViewById(R.id.warn_list_toolbar);
        mToolbar.setTitle(R.string.ecg_measure_warn_list);

        // 配置RecyclerView
        initRecyclerView();

        // The progress bar covers the first load and is hidden by the handler when the result
        // arrives.
        mLoadProgress.setVisibility(View.VISIBLE);
        isFirst = true;
        updateList();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWindowUtil.setDialogSize(getDialog());
        getDialog().setCanceledOnTouchOutside(true);
    }

    // 下拉刷新
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            updateList();
        }
    };

    private void initRecyclerView() {
        // 设置下拉刷新监听.
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果正在更新，返回true阻止子View处理滑动事件。
                return mRefreshLayout.isRefreshing();
            }
        });

        // 设置RecyclerView的布局.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL, R.drawable.record_divider_bg);
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mWarnListAdapter = new WarnListAdapter(itemOnClickListener, getActivity());
        // The adapter is given mShowList itself; setSize and the handler change it in place and
        // report each change with a notify call.
        mWarnListAdapter.setItems(mShowList);   //开始时数据为空。
        mRecyclerView.setAdapter(mWarnListAdapter);
    }

    WarnListAdapter.ItemClickListener itemOnClickListener = new WarnListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Clicks are ignored while a refresh runs, because the handler is about to clear
            // mShowList. Otherwise the position is passed on together with the list view and the
            // progress bar.
            if (mRefreshLayout.isRefreshing())
                return;
            else
                mSampleAssist.showPiece(position, mRecyclerView, mLoadProgress);
        }
    };

    // 触发刷新。重新读取数据库。
    private void updateList() {
        // The dialog cannot be cancelled while loading; setSize makes it cancellable again only
        // when the swipe indicator was showing.
        getDialog().setCancelable(false);
        // Resetting mSize makes the next setSize call start over with the first page, rows 0 to
        // 49.
        mSize = 0;

        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<AbNormalECGPiece>>() {
                    @Override
                    public List<AbNormalECGPiece> apply(@NonNull String s) throws Exception {
                        // Runs on the IO scheduler, away from the thread that owns the views.
                        return mDBManager.loadAllPieces(mUserFlag, mDeviceAddress);
                    }
                })
                .filter(new Predicate<List<AbNormalECGPiece>>() {
                    // A null result is dropped here, so onNext is skipped. onComplete still posts
                    // the message, and the previous mWarnList is shown again.
                    @Override
                    public boolean test(@NonNull List<AbNormalECGPiece> list) throws Exception {
                        // 过滤掉空结果.
                        return list != null;
                    }
                })
                .observeOn(Schedulers.computation())
                .subscribe(new Observer<List<AbNormalECGPiece>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<AbNormalECGPiece> mList) {
                        // The old list object is emptied and then replaced. This runs before
                        // onComplete posts the message that reads mWarnList.
                        mWarnList.clear();
                        mWarnList = mList;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error no message is posted, so the list, count and progress bar keep
                        // their current state.
                        if (e != null)
                            e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // The Handler runs the update on the looper it was created with, so the
                        // views are changed there and not on a scheduler thread.
                        mHandler.sendEmptyMessage(1);
                    }
                });
    }

    // 更新显示的List列表，同时更新界面.
    private void setSize(int size) {
        // Grows the target by one page and caps it at the total. With 120 rows, successive calls
        // give 50, 100 and then 120.
        mSize += EACH_REFRESH_SIZE;
        if (size < mSize) {
            mSize = size;
        }

        // Rows already shown are skipped, so only indexes from mShowList.size() up to mSize - 1
        // are appended, each with its own insert notice.
        for (int i = mShowList.size(); i < mSize; i++) {
            mShowList.add(mWarnList.get(i));
            mWarnListAdapter.notifyItemInserted(i);
        }

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
            getDialog().setCancelable(true);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Results that arrive after the dialog is dismissed are dropped. The first one may
                // come before the dialog's first layout, while its view has no window yet.
                if (!isAdded())
                    return;
                // The count text gives the size of the whole result, not just the page shown.
                int count = mWarnList.size();
                StringBuffer buffer = new StringBuffer()
                        .append(getActivity().getResources().getString(R.string.list_item_query1))
                        .append(count)
                        .append(getActivity().getResources().getString(R.string.list_item_query2));
                mWarnListCount.setText(buffer.toString());
                // The old size is read before clear so the adapter is told exactly how many rows
                // went away.
                int removed = mShowList.size();
                mShowList.clear();
                mWarnListAdapter.notifyItemRangeRemoved(0, removed);
                // Because updateList reset mSize to 0, this shows only the first page of the new
                // result.
                setSize(count);
                if (mLoadProgress.getVisibility() == View.VISIBLE) {
                    mLoadProgress.setVisibility(View.GONE);
                }
            }
        }
    };

    //RecyclerView滑动监听。
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Loads the next page only when the list cannot move further toward its end, rows remain
        // unshown and no refresh runs. It passes the total so that setSize can cap the last page.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // 尚未全部显示且滑动到不能再滑动时, trigger load more.
            if (!isFirst && !recyclerView.canScrollVertically(TAG_CHECK_SCROLL_UP)
                    && mSize != mWarnList.size()
                    && !mRefreshLayout.isRefreshing())
                setSize(mWarnList.size());

            // Cleared after the first call, so only that first call is skipped.
            isFirst = false;
        }
    };
}
