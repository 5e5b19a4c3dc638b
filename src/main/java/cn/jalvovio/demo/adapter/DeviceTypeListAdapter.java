/*
 * Adapter listing device types in the item_list row layout, showing each row's type name and
 * description. Recycled rows are reused through a ViewHolder stored as the view's tag.
 * setDeviceTypeListAdapter swaps in the caller's list; its context argument, like the empty
 * constructor, sets nothing else.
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
import cn.jalvovio.lib.model.DeviceTypeBean;

import java.util.ArrayList;

public class DeviceTypeListAdapter extends BaseAdapter {

    protected final String TAG = this.getClass().getSimpleName();
    protected ArrayList<DeviceTypeBean> deviceTypes = new ArrayList<>();

    public DeviceTypeListAdapter() {
    }

    public void setDeviceTypeListAdapter(ArrayList<DeviceTypeBean> data, Context context) {
        // The caller's list is used directly, not copied, so later edits to it show after
        // notifyDataSetChanged.
        this.deviceTypes = data;
    }

    @Override
    public int getCount() {
        return this.deviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.deviceTypes.get(position);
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
            // Rows inflate with no parent, using the application context from MiaoApplication, so
            // only new rows pay for inflation and view lookup.
            convertView = LayoutInflater.from(MiaoApplication.getMiaoContext()).inflate(R.layout.item_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The holder keeps only the name and description views, so the type label of item_list is
        // left as the layout defines it.
        viewHolder.tvItemName.setText(deviceTypes.get(position).getType_name());
        viewHolder.tvItemDesc.setText(deviceTypes.get(position).getType_desc());
        if (TextUtils.isEmpty(deviceTypes.get(position).getLogo())) {
        }

        return convertView;
    }

    static class ViewHolder {
        protected TextView tvItemName;
        protected TextView tvItemDesc;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
            tvItemDesc = (TextView) view.findViewById(R.id.tv_item_desc);
        }
    }

}
