/*
 * Wraps one public ImageView field so a caller can keep an item's image view.
 */
package com.zenvilia.liveediting.utils;

import android.widget.ImageView;

public class View_holder {

	public ImageView img;
}
