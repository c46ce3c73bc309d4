/*
 * Checks the Add-sticker popup and the strip it fills, and QuickAction on its own. pickCategory,
 * used by the other test classes too, clicks MainActivity's add button, takes the latest popup
 * from the application shadow and clicks one child of its track by position.
 */
package com.zenvilia.liveediting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvilia.liveediting.quickAction.ActionItem;
import com.zenvilia.liveediting.quickAction.QuickAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Sticker categories: the QuickAction popup and the sticker strip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class StickerCategoriesTest {

	@Test
	public void pickingACategoryFillsTheStripWithItsStickers() {
		MainActivity main = AppHost.open(new Intent()).get();

		// Position 3 is expected to be the hair category, in a popup of five categories.
		assertEquals(5, pickCategory(main, 3));
		assertStrip(main, main.hairArray);

		// Picking again replaces the strip's contents rather than adding to them, as the count
		// check shows.
		pickCategory(main, 0);
		assertStrip(main, main.gogglesArray);
	}

	/** Clicks Add sticker, then the popup's item at pos; returns how many items the popup showed. */
	static int pickCategory(MainActivity main, int pos) {
		main.buttonAdd.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup items = popup.getContentView().findViewById(R.id.tracks);
		items.getChildAt(pos).performClick();
		return items.getChildCount();
	}

	private static void assertStrip(MainActivity main, List<Integer> stickers) {
		// The strip's first child is the row holding one view per sticker.
		ViewGroup row = (ViewGroup) main.listView.getChildAt(0);
		assertEquals(stickers.size(), row.getChildCount());
		for (int i = 0; i < stickers.size(); i++) {
			ImageView sticker = row.getChildAt(i).findViewById(R.id.imageSticker);
			// Each cell's drawable must come from the category's resource at the same index, so
			// order is checked too.
			assertEquals(stickers.get(i).intValue(), shadowOf(sticker.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aPickIsReportedAndDismissesThePopup() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		QuickAction quickAction = new QuickAction(activity, 0);
		// Null icons are enough here; only positions and ids are checked.
		quickAction.addActionItem(new ActionItem(7, "seven", null));
		quickAction.addActionItem(new ActionItem(9, "nine", null));
		final List<Object> reported = new ArrayList<Object>();
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				reported.add(source);
				reported.add(pos);
				reported.add(actionId);
			}
		});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				reported.add("dismissed");
			}
		});
		View anchor = new View(activity);
		activity.setContentView(anchor);
		quickAction.show(anchor);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

		((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(1).performClick();

		// The pick arrives as this QuickAction, index 1 and the item's id 9, and the dismiss
		// callback follows it, in that order.
		assertSame(quickAction, reported.get(0));
		assertEquals(1, reported.get(1));
		assertEquals(9, reported.get(2));
		assertEquals("dismissed", reported.get(3));
		assertFalse(popup.isShowing());
	}
}
