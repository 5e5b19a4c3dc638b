/*
 * Adapter that shows bound devices in the item_list row layout. A row is inflated only when none
 * is offered for reuse, and its looked-up text views are kept in a ViewHolder stored as the view's
 * tag. Each row shows the device name, a label chosen from the link type and a platform text, and
 * the unbind view is hidden for every row. The list starts empty and is replaced wholesale by
 * setBindDeviceBeans.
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
import cn.jalvovio.lib.model.BindDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceListAdapter extends BaseAdapter {

    protected final String TAG = this.getClass().getSimpleName();
    protected List<BindDeviceBean> bindDeviceBeans = new ArrayList<>();

    /**
     * The context argument is not kept; rows inflate with the application context from
     * MiaoApplication.
     */
    public BindDeviceListAdapter(Context context ) {
    }

    public void setBindDeviceBeans(List<BindDeviceBean> bindDeviceBeans) {
        // Keeps a reference to the caller's list rather than a copy; the list view redraws only
        // after notifyDataSetChanged.
        this.bindDeviceBeans = bindDeviceBeans;
    }

    @Override
    public int getCount() {
        return this.bindDeviceBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bindDeviceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getView: "+position );
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MiaoApplication.getMiaoContext()).inflate(R.layout.item_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvItemName.setText(bindDeviceBeans.get(position).getDevice_name());

        int link_type = bindDeviceBeans.get(position).getLink_type();
        // Link types 1, 2 and 3 map to labels; for example, a type of 2 shows the QR-code device
        // label.
        if (link_type == 1){
            viewHolder.tv_item_type.setText("蓝牙设备");
        }else if (link_type == 2){
            viewHolder.tv_item_type.setText("二维码设备");
        }else if (link_type == 3){
            viewHolder.tv_item_type.setText("API设备");
        }

        int plat = bindDeviceBeans.get(position).getPlat();
        // Platform 1 gives the Android label; any other value, including 2, keeps the iOS default.
        String str="ios设备绑定";
        if (plat == 1){
            str="android设备绑定";
        }else if (bindDeviceBeans.get(position).getPlat() == 2){

        }
        viewHolder.tvItemDesc.setText(str);
        if (TextUtils.isEmpty(bindDeviceBeans.get(position).getLogo())) {
        }

        return convertView;
    }

    static class ViewHolder {
        protected TextView tvItemName;
        protected TextView tvItemDesc;
        protected TextView unbind;
        protected TextView tv_item_type;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
            tvItemDesc = (TextView) view.findViewById(R.id.tv_item_desc);
            tvItemDesc.setVisibility(View.VISIBLE);
            unbind = view.findViewById(R.id.unbind);
            tv_item_type = view.findViewById(R.id.tv_item_type);
            unbind.setVisibility(View.GONE);
        }
    }

}
