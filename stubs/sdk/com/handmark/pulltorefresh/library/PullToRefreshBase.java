/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * which no registry serves as a plain jar. For now only what the screens compile against: a
 * LinearLayout holding the refreshable view, into which added children go. The pull gesture and its
 * indicator come with the community part.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static enum Mode {
		PULL_FROM_START
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	final T refreshableView;
	Mode mode = Mode.PULL_FROM_START;
	OnRefreshListener<T> listener;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}
}
