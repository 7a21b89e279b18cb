/*
 * Pins Stickable descendants of a ScrollView's content child to the top of the viewport. It hides
 * the real view with zero alpha and draws it again at the pinned spot. updateSticky measures every
 * registered view against the current scroll position, chooses the one to pin and computes how far
 * the next sticky below pushes it up. The scroll view must forward layout, drawing and touch calls
 * to this helper. Touches on the drawn copy are shifted so they reach the real view, and then
 * shifted back for scrolling.
 */
package com.dorrobex.engine.ui.widget.sticky;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

public class StickyScrollHelper {

	private final ScrollView scrollView;
	private View stickyView;
	private ArrayList<View> stickyViews;
	/**
	 * Vertical position of the pinned copy relative to the top of the scroll viewport. It becomes
	 * negative while the next sticky is pushing the copy up.
	 */
	private int offset;
	private int leftOffset;
	/**
	 * True while the current gesture started on the pinned copy.
	 */
	private boolean sticking;
	/**
	 * Set by setLocked so that onLayoutChange does not overwrite fromTop.
	 */
	private boolean pending;
	/**
	 * When true, positions are measured from the scroll view's top edge rather than from below its
	 * top padding.
	 */
	private boolean fromTop;
	/**
	 * True between gestures. The first event of a gesture that reaches onTouch without its own
	 * ACTION_DOWN triggers a synthetic ACTION_DOWN.
	 */
	private boolean touchPassthrough = true;

	public StickyScrollHelper(ScrollView view) {
		this.scrollView = view;
		stickyViews = new ArrayList<>();
	}

	private void updateSticky() {
		View topSticky = null;
		View bottomSticky = null;

		for (View child : stickyViews) {

			// This is the view's distance from the top of the viewport. For example, with top 500,
			// scrollY 480 and fromTop set, the distance is 20.
			int rowY = computeTop(child) - scrollView.getScrollY() + (fromTop ? 0 : scrollView.getPaddingTop());
			boolean sticked = false;
			Stickable sticky = (Stickable) child;
			// A view at or above its offset is a pin candidate. Among candidates, the one with the
			// largest rowY, which is the one that most recently reached its offset, wins. Its
			// reported position is clamped to its offset.
			if (rowY <= sticky.getOffsetTop()) {
				if (topSticky == null ||
						rowY > computeTop(topSticky) - scrollView.getScrollY() + (fromTop ? 0 : scrollView.getPaddingTop())
						) {
					topSticky = child;
					sticked = true;
				}
				rowY = sticky.getOffsetTop();
			} else {
				// Of the views still below their offsets, the nearest one is remembered so it can
				// push the pinned view up.
				if (bottomSticky == null ||
					rowY < computeTop(bottomSticky) - scrollView.getScrollY() + (fromTop ? 0 : scrollView.getPaddingTop())
					) {
					bottomSticky = child;
				}
			}

			sticky.onScroll(rowY, sticked);
		}

		if (topSticky != null) {
			// For example, with the next sticky at rowY 40, a pinned view 50 tall and offsetTop
			// 30, the offset is min(0, 40-50)+30 = 20, so the copy slides up as the next sticky
			// approaches.
			offset = bottomSticky != null ? Math.min(0, computeTop(bottomSticky) - scrollView.getScrollY() + (fromTop ? 0 : scrollView.getPaddingTop()) - topSticky.getHeight()) : 0;
			offset += ((Stickable) topSticky).getOffsetTop();
			if (topSticky != stickyView) {
				// The previous view is restored before the new one is hidden, so at most one view
				// is invisible at a time.
				if (stickyView != null) {
					releaseSticky();
				}
				leftOffset = computeLeft(topSticky);
				stick(topSticky);
			}
		} else {
			if (stickyView != null) {
				releaseSticky();
			}
		}
	}

	private void releaseSticky() {
		show(stickyView);
		stickyView = null;
	}

	private void stick(View child) {
		stickyView = child;
		hide(stickyView);
	}

	private int computeLeft(View child) {
		int left = child.getLeft();
		// Sums offsets up through the ancestors to the scroll view's content child. The view must
		// be a descendant of that child.
		while (child.getParent() != scrollView.getChildAt(0)) {
			child = (View) child.getParent();
			left += child.getLeft();
		}
		return left;
	}

	private int computeTop(View child) {
		int top = child.getTop();
		while (child.getParent() != scrollView.getChildAt(0)) {
			child = (View) child.getParent();
			top += child.getTop();
		}
		return top;
	}

	private int computeRight(View child) {
		int right = child.getRight();
		while (child.getParent() != scrollView.getChildAt(0)) {
			child = (View) child.getParent();
			// Adds each ancestor's left edge to the view's right edge, giving the right edge in
			// content coordinates.
			right += child.getLeft();
		}
		return right;
	}

	private void collectStickies(View root) {
		// The root itself is checked too, and then every descendant is checked depth first.
		addSticky(root);

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int index = 0; index < count; index++) {
				collectStickies(group.getChildAt(index));
			}
		}
	}

	private void addSticky(View root) {
		if (root instanceof Stickable) {
			stickyViews.add(root);
		}
	}

	private void removeSticky(View root) {
		if (root instanceof Stickable) {
			stickyViews.remove(root);
		}
	}

	private void hide(View view) {
		view.setAlpha(0f);
	}

	private void show(View view) {
		view.setAlpha(1f);
	}

	public void refresh() {
		// Releasing first ensures that no view is left at zero alpha after the list is rebuilt.
		if (stickyView != null) {
			releaseSticky();
		}
		stickyViews.clear();

		collectStickies(scrollView.getChildAt(0));
		updateSticky();
		scrollView.invalidate();
	}

	public final void onLayout(int l, int t, int r, int b) {
		updateSticky();
	}

	public final void drawSticky(Canvas canvas) {
		if (stickyView != null) {
			canvas.save();
			// Adding scrollY places the copy at the visible top of the scrolled content, with
			// offset applied.
			canvas.translate(scrollView.getPaddingLeft() + leftOffset, scrollView.getScrollY() + offset + (fromTop ? scrollView.getPaddingTop() : 0));
			// With fromTop set, a clip starting at -offset stops the part pushed above the padded
			// content area from being drawn.
			int clipStartY = fromTop ? -offset : 0;
			int width = scrollView.getWidth();
			int height = stickyView.getHeight();
			canvas.clipRect(0, clipStartY, width - leftOffset, height);
			canvas.clipRect(0, clipStartY, width, height);
			stickyView.draw(canvas);
			canvas.restore();
		}
	}

	public final void onInterceptTouch(MotionEvent ev) {

		// Each gesture starts a fresh test on ACTION_DOWN, and later events keep their result
		// until the pinned view is released.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			sticking = true;
		}

		if (sticking) {
			sticking = stickyView != null;
			if (sticking) {
				// The vertical test uses viewport coordinates, while the horizontal tests use
				// content-relative edges.
				boolean containsVertical = ev.getY() <= stickyView.getHeight() + offset;
				boolean containsHorizontalLeft = ev.getX() >= computeLeft(stickyView);
				boolean containsHorizontalRight = ev.getX() <= computeRight(stickyView);
				sticking = containsVertical && containsHorizontalLeft && containsHorizontalRight;
			}
		} else {
			if (stickyView == null) {
				sticking = false;
			}
		}

		if (sticking) {
			// Shifts the event by the gap between the copy's drawn position and the real view's
			// content position, so that dispatch to children reaches the real view.
			int countTop = scrollView.getScrollY() + offset - computeTop(stickyView);
			ev.offsetLocation(0, countTop * -1);
		}

	}

	public final void register(View view) {
		addSticky(view);
	}

	public final void setLocked(boolean flag) {
		this.fromTop = flag;
		// Marks fromTop as chosen explicitly, so the first layout change keeps it.
		pending = true;
	}

	public final void onLayoutChange(boolean changed, int left, int top, int right, int bottom) {
		if (!pending) {
			// Without a prior setLocked call, positions are measured from the top edge.
			fromTop = true;
		}
		if (changed) {
			refresh();
		}
	}

	public final void onTouch(MotionEvent event) {

		if (sticking) {
			// Undoes the shift applied in onInterceptTouch, so the scroll view handles its own
			// coordinates.
			int countTop = scrollView.getScrollY() + offset - computeTop(stickyView);
			event.offsetLocation(0, countTop);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchPassthrough = false;
		}
		if (touchPassthrough) {
			// Gives the scroll view an ACTION_DOWN at the current point when it missed the real
			// one, so it can start tracking a scroll. The clone is recycled after use.
			MotionEvent clone = MotionEvent.obtain(event);
			clone.setAction(MotionEvent.ACTION_DOWN);
			scrollView.onTouchEvent(clone);
			touchPassthrough = false;
			clone.recycle();
		}

		// Re-arms passthrough for the next gesture.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touchPassthrough = true;
		}
	}

	public final void unregister(View view) {
		removeSticky(view);
	}

}
