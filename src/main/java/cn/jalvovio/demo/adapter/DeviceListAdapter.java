/*
 * Adapter listing candidate devices in the item_list row layout, reusing recycled rows through a
 * ViewHolder kept in the view's tag. Each row shows the name, the description and a label for the
 * link type. The list starts empty, and setList replaces it with the caller's list.
 */
package cn.jalvovio.demo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalvovio.demo.R;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.DeviceBean;

import java.util.ArrayList;

/**
 * description :备选设备列表
 */
public class DeviceListAdapter extends BaseAdapter {

    protected final String TAG = this.getClass().getSimpleName();
    protected ArrayList<DeviceBean> list = new ArrayList<>();

    /**
     * The context is unused; rows inflate with MiaoApplication's application context.
     */
    public DeviceListAdapter(Context context ) {
    }

    public void setList(ArrayList<DeviceBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getView: "+position );
        ViewHolder viewHolder;
        // A new row is inflated and its views are found only once. A recycled row's tag gives its
        // ViewHolder back, which relies on every recycled view having come from this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(MiaoApplication.getMiaoContext()).inflate(R.layout.item_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvItemName.setText(list.get(position).getDevice_name());
        viewHolder.tvItemDesc.setText(list.get(position).getDevice_des());

        int link_type = list.get(position).getLink_type();
        // Types 1, 2 and 3 select the Bluetooth, QR-code and API labels; for example, type 3 shows
        // the API label.
        if (link_type == 1){
            viewHolder.tv_item_type.setText("蓝牙设备");
        }else if (link_type == 2){
            viewHolder.tv_item_type.setText("二维码设备");
        }else if (link_type == 3){
            viewHolder.tv_item_type.setText("API设备");
        }

        if (TextUtils.isEmpty(list.get(position).getLogo())) {
        }

        return convertView;
    }

    static class ViewHolder {
        protected TextView tvItemName;
        protected TextView tvItemDesc;
        protected TextView tv_item_type;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            // These ids must exist in item_list, or the setText calls in getView reach null views.
            tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
            tvItemDesc = (TextView) view.findViewById(R.id.tv_item_desc);
            tv_item_type = view.findViewById(R.id.tv_item_type);
        }
    }

}
