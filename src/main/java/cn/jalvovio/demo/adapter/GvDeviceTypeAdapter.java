/*
 * Grid adapter for device types built on BaseLvAdapter. getHolder makes a MyTaskHolder for each
 * new cell; the holder inflates sports_gv_device_type_item, caches the name TextView and writes
 * the type name in display.
 */
package cn.jalvovio.demo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jalvovio.demo.R;
import cn.jalvovio.lib.model.DeviceTypeBean;

import java.util.List;
import java.util.Map;

public class GvDeviceTypeAdapter extends BaseLvAdapter<DeviceTypeBean> {

    private final Context ctx;

    public GvDeviceTypeAdapter(List<DeviceTypeBean> list, Context ctx) {
        super(list);
        this.ctx = ctx;
    }

    @Override
    public BaseHolder getHolder() {
        return new MyTaskHolder();
    }


    /**
     * Declared over Map, but display casts mData to DeviceTypeBean, which BaseLvAdapter passes
     * from its list.
     */
    public class MyTaskHolder extends BaseHolder<Map<String, Object>> {
        private TextView tv_device_name;

        @Override
        public View initRootView() {
            // Uses the adapter's ctx, which is reachable here because the holder is an inner
            // class.
            View view = View.inflate(ctx, R.layout.sports_gv_device_type_item, null);
            return view;
        }

        @Override
        protected void initWidget() {
            tv_device_name = (TextView) this.bindView(R.id.tv_name);
        }

        @Override
        protected void display() {

            DeviceTypeBean bean = (DeviceTypeBean) mData;
            tv_device_name.setText(bean.getType_name());
            if (TextUtils.isEmpty(bean.getLogo())) {
            }

        }

    }

}
