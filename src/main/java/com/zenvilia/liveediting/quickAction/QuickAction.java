/*
 * Builds a popup of pickable entries and reports picks. Each addActionItem inflates one view into
 * the track and keeps its ActionItem at the next index, so positions follow the order of adding. A
 * click on an entry calls the item listener with that index and the item's id, then dismisses the
 * window. The window's own dismiss callback, set to this object, forwards to the optional dismiss
 * listener, and it also runs when the popup closes any other way.
 */
package com.zenvilia.liveediting.quickAction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvilia.liveediting.R;

import java.util.ArrayList;

/**
 * A popup window that lists its action items, each its icon with its title under it, in a row
 * (orientation 0, LinearLayout.HORIZONTAL) or a column (1, LinearLayout.VERTICAL). Picking an
 * item reports it to the click listener and dismisses the popup.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final PopupWindow mWindow;
	private final LayoutInflater mInflater;
	private final LinearLayout mTrack;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	/**
	 * The orientation goes straight to the track's setOrientation, so it must be one of
	 * LinearLayout's two values.
	 */
	public QuickAction(Context context, int orientation) {
		mInflater = LayoutInflater.from(context);
		View root = mInflater.inflate(R.layout.popup_horizontal, null);
		mTrack = root.findViewById(R.id.tracks);
		mTrack.setOrientation(orientation);

		// The last argument makes the window focusable, so it takes key events such as back while
		// it is shown.
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup dismiss it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem action) {
		// The index is read before the add, so the first item reports 0 and the second 1.
		final int pos = actionItems.size();
		actionItems.add(action);

		View container = mInflater.inflate(R.layout.action_item_horizontal, mTrack, false);
		((ImageView) container.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) container.findViewById(R.id.tv_title)).setText(action.getTitle());
		container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it sees the popup still open and the
				// dismiss callback comes after it.
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(container);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
}
