package cn.jalvovio.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.jalvovio.demo.R;

/**
 * 解绑确认弹窗
 */
public class UnbindDeviceDialog extends Dialog {

    private final TextView tvTitle;

    public UnbindDeviceDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        setContentView(R.layout.dialog_unbind_device);
        tvTitle = findViewById(R.id.tv_dialog_title);
        findViewById(R.id.button_sure).setOnClickListener(onClickListener);
        findViewById(R.id.button_cancel).setOnClickListener(onClickListener);
    }

    /**
     * 2：解绑当前设备
     */
    public void setTitleType(int type) {
        tvTitle.setText(type == 2 ? "确定解除绑定该设备？" : "确定解除绑定？");
    }
}
