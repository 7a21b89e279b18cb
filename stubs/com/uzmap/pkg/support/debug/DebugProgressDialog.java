// Stand-in for the engine runtime's project sync progress dialog: plain, called members only.
// Its bar is android.R.id.progress, its text android.R.id.message.
package com.uzmap.pkg.support.debug;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DebugProgressDialog extends Dialog {

    private ProgressBar bar;
    private TextView text;

    public DebugProgressDialog(Context context) {
        super(context);
    }

    public void init() {
        final Context context = getContext();
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(android.R.id.progress);
        text = new TextView(context);
        text.setId(android.R.id.message);
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(text);
        setContentView(content);
    }

    public void setProgress(String text, int progress, int max) {
        this.text.setText(text);
        bar.setMax(max);
        bar.setProgress(progress);
    }
}
