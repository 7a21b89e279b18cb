/*
 * Shows one menu entry as a FrameLayout that stacks an icon, a label and an optional badge, with a
 * MenuItem holding the entry's data that the setters write back into. init builds the icon and
 * label, updateLayout places them according to whether text, icon or both are present, and
 * loadIcon fetches the icon (locally at once, remotely through a callback) for layoutIcon to size.
 * layoutIcon also decides whether a tall icon rises above the item's threshold, exposing that
 * through isIconOnTop and getTextOffset. bind creates or refreshes the badge from module
 * arguments, and selection is mirrored onto the enabled state of the label and icon.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.deepe.core.graphics.Size;
import com.deepe.core.util.TextChecks;
import com.deepe.core.widget.Techniques;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgs;

public class MenuItemView extends FrameLayout {

    private TextView label;
    private BadgeView badge;
    private ImageView icon;
    private MenuItem item;
    /**
     * iconOnTop is only ever set to true, by layoutIcon, and never reset by this class.
     */
    private boolean selected, iconOnTop;
    // how far the icon reaches above the item's threshold height, in dp
    private int textOffset = 0;
    int position;

    /**
     * Use this rather than the bare constructor: every setter expects the children that init
     * creates and would fail on null fields otherwise.
     */
    public static MenuItemView create(Context context, MenuItem item) {
        final MenuItemView view = new MenuItemView(context);
        view.init(item);
        return view;
    }


    public MenuItemView(Context context) {
        super(context);
    }


    /**
     * Icons at least item.threshold dp tall are pinned to the bottom above the label, and
     * textOffset records how far they overshoot; a 40 dp icon with threshold 30, a 2 dp label
     * margin and label size 12 gives 40 + 14 - 30 = 24.
     */
    private void layoutIcon(Drawable icon, MenuItem item) {
        final int width = icon.getIntrinsicWidth();
        final int height = icon.getIntrinsicHeight();
        Size size = ImageLoader.fitSize(item.iconMaxSize, width, height);
        this.icon.setImageDrawable(icon);
        final FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) this.icon.getLayoutParams();
        iconParams.width = (int) size.width;
        iconParams.height = (int) size.height;
        final int iconDp = DensityUtil.toDp((int) size.height);
        final int threshold = item.threshold;
        // Shorter icons keep the gravity and margins updateLayout gave them.
        if (iconDp >= threshold) {
            iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            int distance = 0;
            if (View.GONE != label.getVisibility()) {
                // Font padding is removed so the label's height matches labelSize, which the
                // icon's bottom margin relies on.
                label.setIncludeFontPadding(false);
                final int labelMargin = ((FrameLayout.LayoutParams) label.getLayoutParams()).bottomMargin;
                iconParams.bottomMargin = labelMargin + DensityUtil.toPx(item.labelSize);
                distance = DensityUtil.toDp(labelMargin) + item.labelSize;
            }
            this.iconOnTop = true;
            this.textOffset = iconDp + distance - threshold;
        }
        this.icon.setLayoutParams(iconParams);
    }

    private void loadIcon(final MenuItem item) {
        String iconUrl = item.iconUrl;
        // An empty URL loads nothing, and the icon keeps whatever drawable and layout it had.
        if (StringUtil.isEmpty(iconUrl)) {
            return;
        }
        if (!iconUrl.startsWith("http")) {
            // Local icons come from the item itself rather than from a path lookup here.
            final Drawable icon = item.getIcon();
            layoutIcon(icon, item);
            return;
        }
        ImageLoader.load(iconUrl, new ImageLoader.Callback() {

            @Override
            public void onLoaded(Drawable icon) {
                layoutIcon(icon, item);
            }
        });
    }

    private void bindBadge(ModuleArgs attrs, ItemState style) {
        // First bind creates the badge twice its size tall, centred and then shifted right by half
        // that height plus its left offset, and hidden; a size of 8 gives a height of 16 and a
        // left margin of 8 plus the offset.
        if (badge == null) {
            badge = new BadgeView(getContext());
            badge.bind(attrs, style);
            final int badgeSize = badge.getSize() * 2;
            FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, badgeSize);
            bp.gravity = Gravity.CENTER_HORIZONTAL;
            bp.leftMargin = badgeSize / 2 + badge.getLeftOffset();
            bp.topMargin = badge.getTopOffset();
            badge.setMinWidth(badgeSize);
            badge.setLayoutParams(bp);
            badge.setVisibility(View.GONE);
            addView(badge);
        } else {
            badge.bind(attrs, style);
            final int badgeSize = badge.getSize() * 2,
                    minW = badge.getMinWidth();
            final int leftMargin = badge.getLeftOffset() + badgeSize / 2,
                    oldLeftMargin = ((FrameLayout.LayoutParams) badge.getLayoutParams()).leftMargin;
            final int topMargin = badge.getTopOffset(),
                    oldTopMargin = ((FrameLayout.LayoutParams) badge.getLayoutParams()).topMargin;
            // New layout params are applied only when the size or an offset changed, which avoids
            // a relayout on every bind.
            if (badgeSize != minW || leftMargin != oldLeftMargin || topMargin != oldTopMargin) {
                FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, badgeSize);
                bp.gravity = Gravity.CENTER_HORIZONTAL;
                bp.leftMargin = leftMargin;
                bp.topMargin = topMargin;
                badge.setMinWidth(badgeSize);
                badge.setLayoutParams(bp);
            }
        }
    }

    private void updateLayout(String text, String icon) {
        final FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) this.icon.getLayoutParams();
        final FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) label.getLayoutParams();
        // Icon only: the label is hidden and the icon is centred, and the early return leaves the
        // label params untouched.
        if (StringUtil.isEmpty(text) && !StringUtil.isEmpty(icon)) {
            label.setVisibility(View.GONE);
            iconParams.topMargin = 0;
            iconParams.gravity = Gravity.CENTER;
            this.icon.setLayoutParams(iconParams);
            return;
        } else if (StringUtil.isEmpty(icon) && !StringUtil.isEmpty(text)) {

            this.icon.setVisibility(View.GONE);
            // Text only: a negative labelMargin centres the label with no bottom margin; otherwise
            // it sits at the bottom.
            if (item.labelMargin < 0) {
                textParams.gravity = Gravity.CENTER;
                textParams.bottomMargin = 0;
            } else {
                textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
        } else {
            // Both present: the icon sits 5 dp from the top and the label at the bottom.
            iconParams.topMargin = DensityUtil.toPx(5);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.icon.setLayoutParams(iconParams);
            textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        label.setLayoutParams(textParams);
    }

    public final void setLabelMargin(int labelMarginDp) {
        item.labelMargin = labelMarginDp;
        final LayoutParams params = (LayoutParams) label.getLayoutParams();
        // The margin is stored in dp on the item and applied in pixels to the label.
        params.bottomMargin = DensityUtil.toPx(labelMarginDp);
        label.setLayoutParams(params);
    }

    public void setColors(int normal, int selected) {
        item.normalColor = normal;
        item.selectedColor = selected;
        this.label.setTextColor(item.getColor());
    }

    void init(MenuItem item) {
        this.item = item;
        icon = new ImageView(getContext());
        // Icon and label start disabled; setSelected enables them when the entry is selected.
        icon.setEnabled(false);
        final int size = DensityUtil.toPx(27);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(size, size);
        icon.setLayoutParams(iconParams);
        addView(icon);

        label = new TextView(getContext());
        label.setTextColor(item.getColor());
        label.setEnabled(false);
        label.setText(item.text);
        Techniques.setFont(label, item.labelSize, false);
        label.setTypeface(Typeface.defaultFromStyle(item.labelStyle));
        Techniques.setTextGap(label, item.labelGap);
        label.setGravity(Gravity.CENTER);
        final LayoutParams textParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int margin = item.labelMargin;
        // A negative margin means a 2 dp default here, while updateLayout treats the same negative
        // value as a request to centre the label.
        textParams.bottomMargin = DensityUtil.toPx(margin < 0 ? 2 : margin);
        label.setLayoutParams(textParams);
        addView(label);

        // Layout runs before loading so that layoutIcon sees the label's final visibility when
        // computing the icon margin and offset.
        updateLayout(item.text, item.iconUrl);
        loadIcon(item);
    }

    public final void bind(ModuleArgs attrs, ItemState style) {
        bindBadge(attrs, style);
        // A text of "0" hides the badge and any other text shows it; a missing or null text shows
        // the badge with its current value.
        if (!attrs.isNull("text")) {
            final String text = attrs.optString("text");
            final boolean visible = !"0".equals(text);
            setBadgeVisible(visible);
            if (visible) {
                setBadgeText(text);
            }
        } else {
            setBadgeVisible(true);
        }
    }

    public final void setBadgeText(String text) {
        // The badge exists only after bind has run once, so bind must come before this and
        // setBadgeVisible.
        badge.setValue(text);
    }

    /**
     * Empty arguments keep the earlier URLs; the icon is made visible again, then laid out and
     * loaded from the normal URL.
     */
    public void setIconUrls(String norUrl, String slcUrl) {
        if (!TextChecks.isEmpty(norUrl)) {
            item.iconUrl = norUrl;
        }
        if (!TextChecks.isEmpty(slcUrl)) {
            item.selectedIconUrl = slcUrl;
        }
        icon.setVisibility(View.VISIBLE);
        updateLayout(item.text, item.iconUrl);
        loadIcon(item);
    }

    public final void setBadgeVisible(boolean visible) {
        int state = visible ? View.VISIBLE : View.GONE;
        if (state != badge.getVisibility()) {
            badge.setVisibility(state);
        }
    }

    public boolean isIconOnTop() {
        return iconOnTop;
    }


    public int getTextOffset() {
        return textOffset;
    }

    public void setLabelSize(int dp) {
        item.labelSize = dp;
        Techniques.setFont(label, dp, false);
    }

    public void setLabel(String label) {
        item.text = label;
        this.label.setText(label);
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean selected) {
        // Returns early when nothing changes, and keeps its own flag because isSelected is
        // overridden to read it.
        if (isSelected() == selected) {
            return;
        }
        super.setSelected(selected);
        label.setEnabled(selected);
        icon.setEnabled(selected);
        this.selected = selected;
    }

}
