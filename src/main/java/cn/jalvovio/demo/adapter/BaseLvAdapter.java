/*
 * Adapter base that hands each row to a BaseHolder from getHolder. A new holder is made only when
 * no view is offered for reuse; otherwise the holder stored in the view's tag is taken. The holder
 * used last is kept in a field and recorded per position in mViews.
 */
package cn.jalvovio.demo.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseLvAdapter<T> extends BaseAdapter {

    /**
     * gridView/ListView的数据主体
     */
    protected List<T> list;
    //条目holder里有条目布局,将它声明成全局属性,可以将它缓存
    private BaseHolder holder;
    public SparseArray<BaseHolder> mViews = new SparseArray();


    public BaseLvAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null){
           holder = getHolder();
        } else{
            if(convertView.getTag() != null){
                holder = (BaseHolder) convertView.getTag();
            }
        }
        // Each position maps to the holder that last drew it, so a reused holder appears under
        // several positions.
        mViews.put(position, holder);
        holder.setData(list.get(position), position);
        return holder.getItemView();
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public  abstract BaseHolder  getHolder() ;


}
