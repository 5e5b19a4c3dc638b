/*
 * A full-screen dialog built from one inflated layout, holding a title, a message field and
 * confirm and cancel buttons. The constructor finds all views up front, so the chained setters can
 * write to them before onCreate installs the layout as content. The back key is kept from Dialog's
 * own handling, so a button listener must close it.
 */
package io.cordova.hellocordova.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.cordova.hellocordova.R;

public class AggrementDialog extends Dialog {

    public static int TYPE_NO_BT = 0;//没有任何buttons
    public static int TYPE_TWO_BT = 2;//两个buttons

    public Button bt_confirm, bt_cancel;
    public TextView dialog_title;
    public EditText dialog_message;
    protected Context mContext;

    private View customView;
    private LinearLayout ll_button;
    /**
     * Holds whichever listener was set last, confirm or cancel.
     */
    private View.OnClickListener listener;

    public AggrementDialog(Context aContext, int type) {
        super(aContext, R.style.FullScreenDialog);

        this.mContext = aContext;
        // Inflated with no parent here rather than in onCreate, so setTitle, setMessage and the
        // listener setters work on views that exist before show().
        customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_aggrement, null);
        ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        dialog_title = (TextView) customView.findViewById(R.id.dialog_title);
        dialog_message = (EditText) customView.findViewById(R.id.dialog_message);
        // Starts unfocused so the soft keyboard is not raised for the message when the dialog
        // opens.
        dialog_message.clearFocus();
        // A transparent highlight stops a tapped link span from being painted with the selection
        // color.
        dialog_message.setHighlightColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        bt_confirm = (Button) customView.findViewById(R.id.dialog_confirm);
        bt_cancel = (Button) customView.findViewById(R.id.dialog_cancel);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means Dialog does not start tracking the back
        // press, so its key-up handling does not cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected static int default_width = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);

    }

    public AggrementDialog setConfirmClickListener(View.OnClickListener listener) {
        this.listener = listener;
        bt_confirm.setOnClickListener(listener);
        return this;
    }

    public AggrementDialog setCancelClickListener(View.OnClickListener listener) {
        this.listener = listener;
        bt_cancel.setOnClickListener(listener);
        return this;
    }

    public AggrementDialog setMessage(SpannableStringBuilder sb) {
        dialog_message.setText(sb);
        //点击文字启用view.setMovementMethod(LinkMovementMethod.getInstance())
        dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public AggrementDialog setTitle(String s) {
        dialog_title.setText(s);
        return this;
    }

}
