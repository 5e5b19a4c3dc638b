package cn.jalvovio.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * 日期选择弹窗，选中结果为 {年, 月(1-12), 日}
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);
    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener onDateSelectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.onDateSelectedListener = listener;
            return this;
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            final DatePicker picker = new DatePicker(context);
            Button sure = new Button(context);
            sure.setText("确定");
            sure.setOnClickListener(v -> {
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()});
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
