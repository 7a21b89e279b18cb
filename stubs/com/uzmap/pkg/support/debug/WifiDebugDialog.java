// Stand-in for the engine runtime's WiFi debug address dialog: plain, called members only.
// Its address field is android.R.id.edit, its submit button android.R.id.button1, its status android.R.id.message.
package com.uzmap.pkg.support.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WifiDebugDialog extends Dialog {

    public interface OnSubmitListener {
        void onSubmit(String address);
    }

    private OnSubmitListener listener;
    private EditText address;
    private TextView status;

    public WifiDebugDialog(Context context) {
        super(context);
    }

    public void init() {
        setTitle("WiFi debug");
        final Context context = getContext();
        address = new EditText(context);
        address.setId(android.R.id.edit);
        address.setHint("host:port");
        address.setText(DebugAddressStore.get(context).getAddress());
        status = new TextView(context);
        status.setId(android.R.id.message);
        final Button submit = new Button(context);
        submit.setId(android.R.id.button1);
        submit.setText("Connect");
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit(address.getText().toString().trim());
                }
            }
        });
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(address);
        content.addView(status);
        content.addView(submit);
        setContentView(content);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void setStatusText(String text) {
        status.setText(text);
    }

    public void showFailure() {
        status.setText("Connection failed");
    }

    public void close() {
        dismiss();
    }
}
