/*
 * Holds image constants: the album name and the single allowed file extension, png.
 */
package com.zenvilia.liveediting.utils;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

	/*Images constants*/
	public static final String PHOTO_ALBUM = "Live Editing";
	public static final List<String> FILE_EXTN = Arrays.asList("png");
	
}
