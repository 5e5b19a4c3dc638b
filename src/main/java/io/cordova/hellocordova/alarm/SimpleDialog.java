package io.cordova.hellocordova.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.cordova.hellocordova.R;

/**
 * 闹钟提醒对话框: 标题, 内容, 确定和取消两个按钮共用一个点击监听
 */
public class SimpleDialog extends Dialog {

    public Button bt_confirm, bt_cancel;
    private TextView dialog_title, dialog_message;
    private View customView;

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        dialog_title = (TextView) customView.findViewById(R.id.dialog_title);
        dialog_message = (TextView) customView.findViewById(R.id.dialog_message);
        bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
        bt_cancel = (Button) customView.findViewById(R.id.dialog_cancel);
        // 只能通过按钮关闭
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    public void setTitle(String title) {
        dialog_title.setText(title);
    }

    public void setMessage(String message) {
        dialog_message.setText(message);
    }

    public void setClickListener(View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
        bt_cancel.setOnClickListener(listener);
    }
}
