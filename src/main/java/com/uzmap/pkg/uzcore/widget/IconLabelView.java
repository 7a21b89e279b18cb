/*
 * Builds a horizontal row with an optional icon followed by a text label, and keeps both hidden
 * until content is supplied. Icons from local paths are loaded at once, while paths starting with
 * "http" load through ImageLoader's callback; either way the icon is sized by fitting its
 * intrinsic size to the item's iconMaxSize. The label is made visible only by showLabel, so the
 * other label setters style text that stays hidden until then.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deepe.core.graphics.Size;
import com.deepe.core.widget.Techniques;

public class IconLabelView extends LinearLayout {

    private ImageView icon;
    private TextView label;
    private MenuItem item;

    public IconLabelView(Context context, MenuItem item) {
        super(context);
        this.item = item;
        initViews();
    }

    /**
     * Replaces the 17 dp placeholder size with the size ImageLoader.fitSize returns for
     * item.iconMaxSize and the drawable's intrinsic width and height, then makes the icon visible.
     */
    private void setIconDrawable(Drawable icon) {
        final int width = icon.getIntrinsicWidth();
        final int height = icon.getIntrinsicHeight();
        Size size = ImageLoader.fitSize(item.iconMaxSize, width, height);
        this.icon.setImageDrawable(icon);
        final LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
        iconParams.width = (int) size.width;
        iconParams.height = (int) size.height;
        this.icon.setLayoutParams(iconParams);
        this.icon.setVisibility(View.VISIBLE);
    }

    private boolean isEmptyText(String text) {
        // The literal text "null" is treated as empty too, so such a path loads nothing.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    void initViews() {
        setOrientation(HORIZONTAL);
        // 17 dp square placeholder, kept only until an icon is loaded and resized.
        final int iconSize = DensityUtil.toPx(17);
        icon = new ImageView(getContext());
        icon.setVisibility(View.GONE);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        icon.setLayoutParams(iconParams);
        addView(icon);

        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        // Takes the space left in the row after the icon, with text centred inside it.
        final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        label.setLayoutParams(textParams);
        addView(label);
    }


    public void setLabelSize(float fontSizeDp) {
        Techniques.setFont(label, fontSizeDp, false);
    }


    public void setLabelColor(int color) {
        label.setTextColor(color);
    }


    /**
     * Sets the text but leaves visibility alone; only showLabel makes the label appear.
     */
    public void setLabelText(String text) {
        Techniques.setText(label, text);
    }


    public void setLabelStyle(int styleCode) {
        label.setTypeface(Typeface.defaultFromStyle(styleCode));
    }


    public void setIconPath(String path) {
        if (isEmptyText(path)) {
            return;
        }
        // Anything starting with "http", https included, loads asynchronously; other paths load
        // synchronously on the calling thread.
        if (!path.startsWith("http")) {
            final Drawable icon = ImageLoader.loadLocal(path);
            setIconDrawable(icon);
            return;
        }
        ImageLoader.load(path, new ImageLoader.Callback() {

            @Override
            public void onLoaded(Drawable icon) {
                setIconDrawable(icon);
            }
        });
    }

    public void setItemWidth(int w) {
        // A minimum only, so the row can still grow wider than w.
        setMinimumWidth(w);
    }

    public void showLabel(String label) {
        this.label.setText(label);
        this.label.setVisibility(View.VISIBLE);
    }

}
