package com.zenvilia.liveediting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvilia.liveediting.utils.AppConstant;
import com.zenvilia.liveediting.utils.View_holder;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery: a grid of the pictures saved in the AppConstant.PHOTO_ALBUM folder of external
 * storage, those whose extension is in AppConstant.FILE_EXTN.
 */
public class GridImage extends Activity {

	/** Cells show pictures decoded down to about this many pixels on their longer side. */
	private static final int THUMB_SIZE = 256;

	GridView gridView;
	Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid_view);

		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView = findViewById(R.id.gridView);
		gridView.setAdapter(new GridAdapter(this, getFilePaths()));
	}

	/** The pictures of the album folder; none when it does not exist. */
	private ArrayList<String> getFilePaths() {
		ArrayList<String> filePaths = new ArrayList<String>();
		File directory = new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM);
		File[] files = directory.listFiles();
		if (files == null) {
			return filePaths;
		}
		for (File file : files) {
			String name = file.getName();
			String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			if (file.isFile() && AppConstant.FILE_EXTN.contains(extension)) {
				filePaths.add(file.getAbsolutePath());
			}
		}
		return filePaths;
	}

	class GridAdapter extends ArrayAdapter<String> {

		GridAdapter(Context context, ArrayList<String> filePaths) {
			super(context, R.layout.grid_image_raw, filePaths);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View_holder holder;
			if (convertView == null) {
				holder = new View_holder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_image_raw, parent, false);
				holder.img = convertView.findViewById(R.id.images);
				convertView.setTag(holder);
			} else {
				holder = (View_holder) convertView.getTag();
			}
			holder.img.setImageBitmap(decodeThumbnail(getItem(position)));
			return convertView;
		}
	}

	/** Decodes the picture at a reduced size, so that a full-screen picture does not fill memory. */
	static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
