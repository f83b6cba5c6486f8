package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library, which no registry serves: a loading header over the
 * refreshable view. A drag down that starts at the view's top refreshes with PULL_FROM_START, a
 * drag up that starts at its end with PULL_FROM_END, as the mode allows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_DISTANCE = 80;
	private final T refreshableView;
	private final TextView header;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private float downY;
	private boolean readyForStart;
	private boolean readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("加载中...");
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Unlike the library, which follows the pull as it moves and takes over the drag, this decides
	 * only on ACTION_UP, by whether the finger moved more than 80 pixels from where it went down,
	 * and passes every event on to the list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			readyForStart = isReadyForPullStart();
			readyForEnd = isReadyForPullEnd();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float distance = event.getY() - downY;
			if (distance > PULL_DISTANCE && readyForStart && mode.permitsPullFromStart()) {
				refresh(Mode.PULL_FROM_START);
			} else if (-distance > PULL_DISTANCE && readyForEnd && mode.permitsPullFromEnd()) {
				refresh(Mode.PULL_FROM_END);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private void refresh(Mode pulled) {
		currentMode = pulled;
		showHeader(true);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		showHeader(false);
	}

	/** Shows or hides the loading header. */
	public final void showHeader(boolean show) {
		header.setVisibility(show ? VISIBLE : GONE);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
