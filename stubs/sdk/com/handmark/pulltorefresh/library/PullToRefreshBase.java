/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * which no registry serves as a plain jar: a LinearLayout holding an indicator line and the
 * refreshable view, into which added children go. Dragging down while the content is at its top
 * shows the indicator; released far enough, it calls the listener and shows "正在刷新…" until
 * onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static enum Mode {
		PULL_FROM_START
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	final T refreshableView;
	final TextView indicator;
	final int touchSlop;
	Mode mode = Mode.PULL_FROM_START;
	OnRefreshListener<T> listener;
	boolean pulling, refreshing;
	float downY;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setVisibility(GONE);
		super.addView(indicator, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		indicator.setVisibility(GONE);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	// How far to drag before a release refreshes.
	private float pullDistance() {
		return getResources().getDisplayMetrics().density * 60;
	}

	// Follows a drag; true while it is a pull down from the top of the content.
	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			pulling |= !refreshing && listener != null && refreshableView.getScrollY() == 0 && dy > touchSlop;
			if (pulling) {
				indicator.setText(dy > pullDistance() ? "松开刷新" : "下拉刷新");
				indicator.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = pulling && dy > pullDistance() && ev.getActionMasked() == MotionEvent.ACTION_UP;
			pulling = false;
			if (release) {
				refreshing = true;
				indicator.setText("正在刷新…");
				listener.onRefresh(this);
			} else if (!refreshing) {
				indicator.setVisibility(GONE);
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
