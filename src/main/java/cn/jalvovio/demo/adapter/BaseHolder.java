/*
 * Base for list-item holders: the constructor builds the row view through initRootView, tags that
 * view with the holder so a recycled view leads back to it, then runs initWidget. bindView looks
 * child views up by id and caches them, and setData stores the item and its position before
 * display fills the widgets.
 */
package cn.jalvovio.demo.adapter;

import android.util.SparseArray;
import android.view.View;

public abstract class BaseHolder<T> {

    /**
     * 获取到子布局的item布局
     */
    public View rootView;

    //存放子view的集合
    protected final SparseArray<View> mViews = new SparseArray();
    public int position;
    /**
     * 每个条目对应的数据
     */
    protected T mData;


    public BaseHolder() {
        rootView = initRootView();
        rootView.setTag(this);
        initWidget();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails where the result is assigned.
     */
    public <T extends View> T bindView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T get(int id) {
        return bindView(id);
    }


    public void setData(T data, int position) {
        this.position = position;
        this.mData = data;
        display();
    }

    public T getData() {
        return mData;
    }

    /**
     * 初始化布局,返回条目布局
     */
    public abstract View initRootView();

    /**
     * 初始化控件
     */
    protected abstract void initWidget();

    /**
     * 让子类重写该方法来获取holder中的数据,其实就是给数据控件填充数据
     */
    protected abstract void display();


    /**
     * 获取条目布局
     */
    public View getItemView() {
        return rootView;
    }
}
