/*
 * Stores abnormal ECG sample pieces in the local database and shows them again in a popup.
 * savePiece turns a short array into a comma-joined string and inserts the piece on background
 * threads. showPiece loads all pieces for the current user flag and device address and parses the
 * chosen one back into shorts. It builds the popup off the main thread and shows it on the main
 * thread. The user flag and device address held here scope the clear, list and load calls, so the
 * setters must run before those calls when the user or device changes.
 */
package com.cynenix.micms.assist;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.cynenix.micms.R;
import com.cynenix.micms.draw.AbNormalECGPop;
import com.cynenix.micms.fragment.WarnListFragment;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.greendao.DBManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 抽样保存帮助类<br>
 * 全称：sample assist<br>
 */

public class SampleAssist {

    /**
     * Database access obtained once in the constructor and shared by save, load and clear.
     */
    private DBManager mDBManager;
    private Activity mContext;
    private String mUserFlag;
    private String mDeviceAddress;

    /**
     * Set while a showPiece load is in flight. It is cleared again by onComplete or onError on the
     * main thread.
     */
    boolean isShowing = false;

    /**
     * The context is cast to Activity, so passing any other Context fails here with a
     * ClassCastException; the activity is later needed for its fragment manager and resources.
     */
    public SampleAssist(Context context, String userFlag, String deviceAddress) {
        mContext=(Activity)context;
        mUserFlag = userFlag;
        mDeviceAddress = deviceAddress;
        mDBManager = DBManager.getInstance(mContext);
    }

    public void setUserFlag(String userFlag) {
        mUserFlag = userFlag;
    }

    public void setDeviceAddress(String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }

    /**
     * Removes the stored pieces matching the current user flag and device address.
     */
    public void clearPiece() {
        mDBManager.clearAbNormalECGPiece(mUserFlag, mDeviceAddress);
    }

    /**
     * Opens the list dialog for the same user flag and device address under the tag
     * warn_list_fragment.
     */
    public void showWarnList() {
        WarnListFragment.newInstance(mUserFlag, mDeviceAddress).show(mContext.getFragmentManager(), "warn_list_fragment");
    }

    public void savePiece(AbNormalECGPiece abNormalECGPiece, short[] datas) {

        // Converts the samples to a comma-joined string off the main thread, stores it on the
        // piece and inserts the piece on an io thread. A null array returns at once and an empty
        // one is dropped by the filter, so nothing is inserted.
        if (datas == null) return;
        Observable.just(datas)
                .filter(new Predicate<short[]>() {
                    @Override
                    public boolean test(short[] shorts) throws Exception {
                        return shorts != null && shorts.length > 0;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .map(new Function<short[], String>() {
                    @Override
                    public String apply(short[] shorts) throws Exception {
                        StringBuilder stringBuilder = new StringBuilder();
                        int size = shorts.length;
                        // For a length of 3, [5, -2, 7] becomes "5,-2,7": every element but the
                        // last is followed by a comma. An empty array would give an index of -1,
                        // so the filter drops it before this point.
                        int index = size - 1;
                        for (int i = 0; i < index; i++) {
                            stringBuilder.append(shorts[i]).append(",");
                        }
                        stringBuilder.append(shorts[index]);
                        return stringBuilder.toString();
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The string is set on the piece before the insert below, so the saved row
                        // carries the samples.
                        abNormalECGPiece.setMDataSrc(s);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mDBManager.insert(abNormalECGPiece);
                    }
                });
    }

    /**
     * position indexes into the list that loadAllPieces returns for the current user flag and
     * device address.
     */
    public void showPiece(final int position, final View parent, final ProgressBar progressBar) {
        //reset
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The progress bar is made visible before this guard, so a repeated call still shows it
        // while the first load runs, but starts no second load.
        if (isShowing) return;

        //set
        isShowing = true;
        Observable.create(new ObservableOnSubscribe<AbNormalECGPiece>() {
            @Override
            public void subscribe(ObservableEmitter<AbNormalECGPiece> emitter) throws Exception {
                // Runs on an io thread because of subscribeOn below.
                List<AbNormalECGPiece> pieces = mDBManager.loadAllPieces(mUserFlag, mDeviceAddress);
                if (pieces != null && pieces.size() > 0) {
                    emitter.onNext(pieces.get(position));
                } else {
                    // An empty or null result emits null, which the filter below drops, so no
                    // popup appears.
                    emitter.onNext(null);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .filter(new Predicate<AbNormalECGPiece>() {
                    @Override
                    public boolean test(AbNormalECGPiece abNormalECGPiece) throws Exception {
                        return abNormalECGPiece != null;
                    }
                })
                .map(new Function<AbNormalECGPiece, String>() {
                    @Override
                    public String apply(AbNormalECGPiece abNormalECGPiece) throws Exception {
                        return abNormalECGPiece.getMDataSrc();
                    }
                })
                .map(new Function<String, short[]>() {
                    @Override
                    public short[] apply(String str) throws Exception {
                        // Reverses savePiece: "5,-2,7" splits into three strings and yields [5,
                        // -2, 7]; trim tolerates spaces around each value.
                        String[] strings = str.split(",");
                        int size = strings.length;
                        short[] res = new short[size];
                        for (int i = 0; i < size; i++) {
                            res[i] = Short.valueOf(strings[i].trim());
                        }
                        return res;
                    }
                })
                .map(new Function<short[], AbNormalECGPop>() {
                    @Override
                    public AbNormalECGPop apply(short[] shorts) throws Exception {
                        // The popup is built on the computation thread; only showing it waits for
                        // the main thread.
                        return new AbNormalECGPop(mContext).createPop(shorts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AbNormalECGPop>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AbNormalECGPop abNormalECGPop) {
                        // The vertical offset comes from the popwave_view_ypos dimension, already
                        // in pixels, with x fixed at 0.
                        float popWaveViewYPosition = mContext.getResources().getDimension(R.dimen.popwave_view_ypos);
                        abNormalECGPop.showAtLocation(parent, Gravity.NO_GRAVITY,
                                0, (int) popWaveViewYPosition);
                        // Calls onComplete directly to hide the progress bar and clear isShowing
                        // once the popup is shown.
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        // Clearing the flag lets a later showPiece call try again after a failure
                        // such as a number that fails to parse.
                        isShowing = false;
                        if (e != null) e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        isShowing = false;
                    }
                });
    }
}
