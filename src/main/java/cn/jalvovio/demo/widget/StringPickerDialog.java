package cn.jalvovio.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 从一列文字中选一项的弹窗
 */
public class StringPickerDialog extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String data);
    }

    private StringPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private ArrayList<String> data = new ArrayList<>();
        private int selection;
        private String title;
        private OnDataSelectedListener onDataSelectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(ArrayList<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.onDataSelectedListener = listener;
            return this;
        }

        public StringPickerDialog create() {
            final StringPickerDialog dialog = new StringPickerDialog(context);
            dialog.setTitle(title);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            final NumberPicker picker = new NumberPicker(context);
            picker.setDisplayedValues(data.toArray(new String[0]));
            picker.setMinValue(0);
            picker.setMaxValue(data.size() - 1);
            picker.setValue(Math.max(0, Math.min(selection, data.size() - 1)));
            Button sure = new Button(context);
            sure.setText("确定");
            sure.setOnClickListener(v -> {
                if (onDataSelectedListener != null) {
                    onDataSelectedListener.onDataSelected(data.get(picker.getValue()));
                }
                dialog.dismiss();
            });
            layout.addView(picker);
            layout.addView(sure);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
