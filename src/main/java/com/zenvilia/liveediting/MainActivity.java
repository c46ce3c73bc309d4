/*
 * Shows a live camera preview that the user can cover with sticker images, then takes a photo and
 * saves or shares a picture of the whole screen. The camera is opened once per surface lifetime by
 * onResume or surfaceCreated, guarded by isCreated. It is set up and started in surfaceChanged
 * through previewCamera, and released in surfaceDestroyed. Picking a category in the quick action
 * popup fills the horizontal list with that category's drawable ids, and tapping a list item adds
 * that sticker to the PhotoSortrView overlay, which is attached to rel once and tracked by isAdd.
 * A capture shows the rotated JPEG as rel's background, hides the controls and opens a dialog one
 * second later; every way out of that dialog ends in removeViews, which brings back the controls,
 * restarts the preview and clears the overlay.
 */
package com.zenvilia.liveediting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilia.liveediting.adapter.HorizontalListView;
import com.zenvilia.liveediting.quickAction.ActionItem;
import com.zenvilia.liveediting.quickAction.QuickAction;
import com.zenvilia.liveediting.utils.PhotoSortrView;
import com.zenvilia.liveediting.utils.View_holder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity implements SurfaceHolder.Callback,OnClickListener{

	/**
	 * Log tag used only by previewCamera when starting the preview fails.
	 */
	private final String tag="Camera Surface";
	
	Button btnErase,buttonAdd,btnGallery,capture;
	public static ImageView imgDelete;
	Camera camera=null;
	/**
	 * isPreviewRunning is set by previewCamera and cleared by captureImage and surfaceDestroyed,
	 * and captureImage takes a picture only while it is true. isCreated keeps onResume and
	 * surfaceCreated from opening the camera twice until surfaceDestroyed clears it. isAdd is true
	 * while photoSorter is attached to rel.
	 */
	Boolean isPreviewRunning=false,isCreated=false,isAdd=false,isPressed=false,isAddDraw=false;
	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	PhotoSortrView photoSorter;
	/**
	 * Filled from mImageIds in onCreate, in the same order.
	 */
	public ArrayList<Integer> mImageId = new ArrayList<Integer>();
	/**
	 * Set to the application context in onCreate, so it refers to the application rather than to
	 * this activity instance.
	 */
	public static Context con;
	CustomHorizontalAdapter adapter1,adapter2,adapter3,adapter4,adapter5;
	LinearLayout linTop,linTopView;
	HorizontalListView listView;
	RelativeLayout rel;
	GestureOverlayView gesture;
	TextView text,textProduct;
	/**
	 * The five category lists below are filled in onCreate. Each is handed to a
	 * CustomHorizontalAdapter as its backing data when its category is picked.
	 */
	public ArrayList<Integer> gogglesArray=new ArrayList<Integer>();
	public ArrayList<Integer> hairArray=new ArrayList<Integer>();
	public ArrayList<Integer> moustachesArray=new ArrayList<Integer>();
	public ArrayList<Integer> capArray=new ArrayList<Integer>();
	public ArrayList<Integer> maskArray=new ArrayList<Integer>();
	
	/**
	 * addItem indexes this array by position. With 15 entries, valid positions run from 0 to 14,
	 * for example 0 gives hair_new and 3 gives one.
	 */
	public static Integer[] mImageIds = {
		R.drawable.hair_new,
		R.drawable.cap,
		R.drawable.goggels,
		R.drawable.one,
		R.drawable.two,
		R.drawable.three,
		R.drawable.four,
		R.drawable.five,
		R.drawable.six,
		R.drawable.seven,
		R.drawable.eight,
		R.drawable.nine,
		R.drawable.ten,
		R.drawable.eleven,
		R.drawable.twelve
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoSorter=new PhotoSortrView(this);
		setContentView(R.layout.activity_main);

		gesture=new GestureOverlayView(this);
		con=getApplicationContext();
		
		rel=findViewById(R.id.rel);
		
		
		for (int i = 0; i < mImageIds.length; i++) {
			mImageId.add(mImageIds[i]);
		}
		
		hairArray.add(R.drawable.hair_new);
		hairArray.add(R.drawable.hair1);
		hairArray.add(R.drawable.hair2);
		hairArray.add(R.drawable.hair3);
		hairArray.add(R.drawable.hair4);
		hairArray.add(R.drawable.hair5);
		
		gogglesArray.add(R.drawable.goggels);
		gogglesArray.add(R.drawable.goggles1);
		gogglesArray.add(R.drawable.goggles2);
				
		capArray.add(R.drawable.cap);
		capArray.add(R.drawable.cap1);
		capArray.add(R.drawable.cap2);
		capArray.add(R.drawable.cap3);
		
		moustachesArray.add(R.drawable.one);
		moustachesArray.add(R.drawable.two);
		moustachesArray.add(R.drawable.three);
		moustachesArray.add(R.drawable.four);
		moustachesArray.add(R.drawable.five);
		moustachesArray.add(R.drawable.six);
		moustachesArray.add(R.drawable.seven);
		moustachesArray.add(R.drawable.eight);
		moustachesArray.add(R.drawable.nine);
		moustachesArray.add(R.drawable.ten);
		moustachesArray.add(R.drawable.eleven);
		moustachesArray.add(R.drawable.twelve);
		
		maskArray.add(R.drawable.mask1);
		maskArray.add(R.drawable.mask3);
		maskArray.add(R.drawable.mask4);
		maskArray.add(R.drawable.mask5);
		
		// This instance replaces the one made at the top of onCreate. Every listener reads the
		// photoSorter field when it runs, so all of them work with this second instance.
		photoSorter=new PhotoSortrView(this);
		imgDelete=findViewById(R.id.imgDelete);
		
		linTop=findViewById(R.id.linTop);
		linTopView=findViewById(R.id.linTopView);
		
		camera=null;
		listView=findViewById(R.id.listviewStickers);
		
		btnErase=findViewById(R.id.btnErase);
		// Does something only while the overlay is attached. It drops every sticker and detaches
		// the overlay, and clearing isAdd makes the next sticker tap attach it again and call
		// loadImages.
		btnErase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAdd){
					Log.d("message", "Remove all view");
					photoSorter.unloadImages();
					photoSorter.mImages.clear();
					photoSorter.invalidate();
					isAdd=false;
					rel.removeView(photoSorter);
				}
			}
		});
		
		buttonAdd=findViewById(R.id.btnAddSticker);
		
		// The ids 1 to 5 given here are the actionId values tested in onItemClick below. Each icon
		// is the first drawable of its category list, except the hair icon, which is hair_new.
		ActionItem categoryGoggles=new ActionItem(1, "", getResources().getDrawable(R.drawable.goggels));
		
		ActionItem categoryCap=new ActionItem(2, "", getResources().getDrawable(R.drawable.cap));
		
		ActionItem categoryMoustaches=new ActionItem(3, "", getResources().getDrawable(R.drawable.one));
		
		ActionItem categoryHair=new ActionItem(4, "", getResources().getDrawable(R.drawable.hair_new));
		
		ActionItem categoryMask=new ActionItem(5, "", getResources().getDrawable(R.drawable.mask1));
		
		final QuickAction quickAction=new QuickAction(this, LinearLayout.HORIZONTAL);
		
		quickAction.addActionItem(categoryGoggles);
		quickAction.addActionItem(categoryCap);
		quickAction.addActionItem(categoryMoustaches);
		quickAction.addActionItem(categoryHair);
		quickAction.addActionItem(categoryMask);
		// Each pick builds a new adapter over the chosen category list and sets it on the
		// horizontal list, replacing what it showed. An actionId outside 1 to 5 leaves the list
		// unchanged.
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				quickAction.getActionItem(pos);
				
				Log.d("action id", ""+actionId);
				
				if(actionId==1){
					Log.d("action id",""+actionId);
					
					adapter1=new CustomHorizontalAdapter
							(MainActivity.this,R.layout.sticker_list_raw,gogglesArray);
					
					listView.setAdapter(adapter1);
					adapter1.notifyDataSetChanged();
					
				}else if(actionId==2){
					adapter2=new CustomHorizontalAdapter
							(MainActivity.this,R.layout.sticker_list_raw,capArray);
					listView.setAdapter(adapter2);
					adapter2.notifyDataSetChanged();
					
				}else if(actionId==3){
					adapter3=new CustomHorizontalAdapter
							(MainActivity.this,R.layout.sticker_list_raw,moustachesArray);
					listView.setAdapter(adapter3);
					adapter3.notifyDataSetChanged();
					
				}else if(actionId==4){
					adapter4=new CustomHorizontalAdapter
							(MainActivity.this,R.layout.sticker_list_raw,hairArray);
					
					listView.setAdapter(adapter4);
					adapter4.notifyDataSetChanged();
					
				}else if(actionId==5){
					adapter5=new CustomHorizontalAdapter
							(MainActivity.this,R.layout.sticker_list_raw,maskArray);
					
					listView.setAdapter(adapter5);
					adapter5.notifyDataSetChanged();
					
				}
			}
		});
		
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		
		buttonAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the category popup anchored to the add button.
				quickAction.show(v);
			}
		});
		
		btnGallery=findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the GridImage activity on top of this one; the camera stays with this
				// activity's surface.
				Intent iGallery=new Intent(MainActivity.this,GridImage.class);
				startActivity(iGallery);
			}
		});
		
		capture=findViewById(R.id.btnCapture);
		capture.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both captions are added before takePicture, so they are on screen when the
					// dialog snapshots the root view. removeViews takes them off again. Their ids
					// are fixed at 1 and 2. A pair left by an earlier tap is removed first.
					rel.removeView(text);
					rel.removeView(textProduct);
					text=new TextView(MainActivity.this);
					text.setText("Image Created by Live Editing App");
					text.setId(1);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					
					RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.
							LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
					text.setLayoutParams(param);
					
					rel.addView(text);
					
					textProduct=new TextView(MainActivity.this);
					textProduct.setText("Product by Acme Imaging Co");
					textProduct.setId(2);
					textProduct.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					
					RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams(RelativeLayout.
							LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					textProduct.setLayoutParams(param1);
					
					rel.addView(textProduct);
					
					captureImage();
					
				}
			});
		
		// The surface callbacks on this activity open, set up and release the camera, so the
		// preview depends on this holder's lifecycle.
		surfaceView=findViewById(R.id.surfaceView);
		surfaceHolder=surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// The raw and shutter callbacks only log; all the work on a capture happens in
		// jpegCallback.
		rawCallback=new Camera.PictureCallback() {
			
			@Override
			public void onPictureTaken(byte[] data,Camera cam) {
				Log.d("Log", "onPictureTaken - raw");
			}
		};
		
		shutterCallback=new Camera.ShutterCallback() {
			
			@Override
			public void onShutter() {
				Log.i("Log", "onShutter'd");
			}
		};
		
		// Runs after takePicture, which captureImage calls only while a preview is running. It
		// marks the overlay as capturing, hides every control, and sets the rotated photo as rel's
		// background, behind the stickers and captions.
		jpegCallback=new Camera.PictureCallback() {
			
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
					photoSorter.isCapture=true;
					try{
						Log.d("Log", "onPictureTaken - wrote bytes: " + data.length);
			
			            capture.setVisibility(View.INVISIBLE);
			            btnGallery.setVisibility(View.INVISIBLE);
			            buttonAdd.setVisibility(View.INVISIBLE);
			            btnErase.setVisibility(View.INVISIBLE);
			            listView.setVisibility(View.INVISIBLE);
			            imgDelete.setVisibility(View.INVISIBLE);
			    		linTop.setVisibility(View.GONE);
			    		linTopView.setVisibility(View.GONE);
			    		
					        Matrix matrix = new Matrix();
					        // Decodes the full JPEG at its original size.
					        Bitmap bitmap=BitmapFactory.decodeByteArray(data,0,data.length);
						  
					        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					        // Display rotation ROTATION_0 turns the JPEG by 90 degrees, ROTATION_270 by
					        // 180, and ROTATION_90 and ROTATION_180 leave the matrix as identity. For
					        // example, at ROTATION_0 a 640x480 JPEG becomes a 480x640 bitmap.
					        if(display.getRotation()==Surface.ROTATION_0) {
					        	matrix.postRotate(90);
					        	Log.d( "message ", "in the if" );
					        }
					        
					        if(display.getRotation()==Surface.ROTATION_90) {
				        		// this should handle 90 degrees
					        	matrix.postRotate(0); 
					        	Log.d( "message ", "in the if" );
					        }
					        
					        if(display.getRotation()==Surface.ROTATION_180) {
					        	Log.d( "message ", "in the if" );
					        }
					        
					        if(display.getRotation()==Surface.ROTATION_270) {
					        	Log.d( "message ", "in the if" );
					        	matrix.postRotate(180); 
					        }
					       
					        // Copies the bitmap through the matrix, with filtering on. With an
					        // identity matrix the result has the same size as the decoded JPEG.
					        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					        		matrix, true);

					        Drawable dr = new BitmapDrawable(rotated);
					        rel.setBackgroundDrawable(dr);
					        
					        // displayDialog runs one second later through a Handler on this
					        // thread. If anything above throws, the stack trace is printed and the
					        // dialog is not scheduled.
					        Handler handler=new Handler();
					        handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									displayDialog();
								}
							}, 1000);
					}catch(Exception bn){
						bn.printStackTrace();
					}
					
					Log.d("Log", "onPictureTaken - jpeg");
				}
		};
	}
	
	/**
	 * Uses the same attach-once logic as the list item click, but takes the drawable from
	 * mImageIds by position. loadImages is called only on the first add, when the overlay is
	 * attached to rel.
	 */
	public void addItem(int position){
		if(!isAdd) {
			rel.addView(photoSorter);
			isAdd=true;
			photoSorter.addImage(this,mImageIds[position]);
			photoSorter.loadImages(this);
		} else {
			photoSorter.addImage(this,mImageIds[position]);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
	    if (action == MotionEvent.ACTION_DOWN) {
	    	 Log.d( "message", "Action touch down" );
	    }
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shows one row per drawable id in the list it was built with, and turns a tap on a row's
	 * image into a sticker on the overlay. data refers to the same list that was passed in.
	 */
	public class CustomHorizontalAdapter extends ArrayAdapter<Integer>{

		ArrayList<Integer> data=new ArrayList<Integer>();
		LayoutInflater inflater=null;
		Context con;

		public CustomHorizontalAdapter(Context context, int resource,ArrayList<Integer> objects) {
			super(context, resource, objects);
			con=context;
			data=objects;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,final ViewGroup parent) {
			View_holder holder;
			// Inflates and tags a new row only when there is no recycled view; otherwise it reuses
			// the View_holder stored in the recycled view's tag.
			if(convertView==null){
				holder=new View_holder();
				inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.sticker_list_raw,parent,false);
				
				holder.img=convertView.findViewById(R.id.imageSticker);
				convertView.setTag(holder);
			}else{
				holder=(View_holder) convertView.getTag();
			}
			Log.d("Position", "Position "+position);
			Log.d("Data Size", ""+data.size());
			holder.img.setImageResource(data.get(position));
			// A new listener is set on every bind, so a recycled row adds the sticker for its
			// current position rather than its old one.
			holder.img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// attach the sticker overlay on first use, then keep adding stickers to it
					if(!isAdd) {
						rel.addView(photoSorter);
						isAdd=true;
						photoSorter.addImage(MainActivity.this,data.get(position));
						photoSorter.loadImages(MainActivity.this);
					} else {
						photoSorter.addImage(MainActivity.this,data.get(position));
					}
				}
			});
			return convertView;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("message", "onResume");
		if(!isCreated){
			Log.d("Camera", "in the resume");
			isCreated=true;
			
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			Log.d("Camera", "Camera count "+cameraCount);
			// only the first camera is opened
			int camIdx = 0;
			if (camIdx < cameraCount) {
				Camera.getCameraInfo(camIdx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Log.d("Camera", "Back Camera Open");
					try {
						camera=Camera.open(camIdx);
						camera.setDisplayOrientation(90);
					} catch (RuntimeException e) {
						Log.e("Camera", "Camera failed to open: " + e.getLocalizedMessage());
					}
				} else {
					try {
						camera=Camera.open(camIdx);
						camera.setDisplayOrientation(90);
					} catch (RuntimeException e) {
						Log.e("Camera", "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("message", "onPause");
		
		photoSorter.mImages.clear();
		photoSorter.unloadImages();
		photoSorter.invalidate();
		isAdd=false;
		rel.removeView(photoSorter);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			photoSorter.trackballClicked();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	
	/**
	 * Shows the capture result in a full-width dialog. It cannot be cancelled, so it closes only
	 * through its save, save-and-share and discard buttons, each of which clears isCapture
	 * afterwards.
	 */
	public void displayDialog(){
		final Dialog dialog=new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        dialog.setCancelable(false);
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        
        Button btnsave,btnsaveandShare,btndiscard;
        ImageView image;
        
        btnsave=dialog.findViewById(R.id.btnSave);
        btnsaveandShare=dialog.findViewById(R.id.btnSaveAndShare);
        btndiscard=dialog.findViewById(R.id.btndiscard);
        image=dialog.findViewById(R.id.imgCaptured);
        
        gesture.setDrawingCacheEnabled(true);
		// Turning the root view's cache off throws away any bitmap kept from an earlier capture,
		// so the getDrawingCache call below builds a new one of the screen as it is now.
		View rootView=findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(false);
		
		surfaceView.setDrawingCacheEnabled(true);
		surfaceView.buildDrawingCache();
		surfaceView.buildDrawingCache(true);
        
		rootView.setDrawingCacheEnabled(true);
		// Copies the cached bitmap so the preview image has its own pixels.
		Bitmap bm=Bitmap.createBitmap(rootView.getDrawingCache());
		
		image.setImageBitmap(bm);
        btnsave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
				
				dialog.dismiss();
				photoSorter.isCapture=false;
			}
		});
        
        btnsaveandShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAndShare();
				
				dialog.dismiss();
				photoSorter.isCapture=false;
			}
		});
        
        btndiscard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeViews();
				dialog.dismiss();
				photoSorter.isCapture=false;
			}
		});
        
        
        dialog.show();
	}
	
	private void captureImage() {
		// takePicture fails while no preview runs, and it stops the preview itself.
		if(camera != null && isPreviewRunning) {
		    isPreviewRunning=false;
		    camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}
	}

	/**
	 * Assigned in onCreate and passed to takePicture in captureImage.
	 */
	Camera.ShutterCallback shutterCallback;
	Camera.PictureCallback rawCallback;
	Camera.PictureCallback jpegCallback;
	
	/**
	 * Takes a new snapshot of the activity's root view, writes it as a PNG named after the current
	 * time in milliseconds into a Live Editing folder on external storage, then opens a share
	 * chooser for it. Any exception shows a toast and still calls removeViews, so the screen
	 * returns to the preview state either way.
	 */
	public void saveAndShare(){
		try{

			gesture.setDrawingCacheEnabled(true);
			View rootView=findViewById(android.R.id.content).getRootView();
			
			surfaceView.setDrawingCacheEnabled(true);
			surfaceView.buildDrawingCache(); 
			surfaceView.buildDrawingCache(true); 
            
			rootView.setDrawingCacheEnabled(true);
			Bitmap bm=Bitmap.createBitmap(rootView.getDrawingCache());
			
			File root = new File(Environment.getExternalStorageDirectory()
	                + File.separator + "Live Editing" + File.separator);
			// mkdirs creates the folder and any missing parents; if the folder already exists
			// nothing changes.
			root.mkdirs();
			File fileSDCard = new File(root,
	                System.currentTimeMillis() + ".png");
			fileSDCard.createNewFile();
			Log.d("message", "file path "+fileSDCard.getAbsolutePath());
			
			FileOutputStream outstream = new FileOutputStream(fileSDCard);
			outstream.close();
			
			FileOutputStream os=new FileOutputStream(fileSDCard);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			
			// Asks the media scanner to index the new file.
			sendBroadcast(new Intent(
                         Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileSDCard)));
			
			// The share activity is started before removeViews, so the shared file holds the
			// screen as it was before the controls came back.
			shareIntent(fileSDCard);
			
			removeViews();
			
			rootView.setDrawingCacheEnabled(false);
			
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Image could not be saved or shared", Toast.LENGTH_SHORT).show();
			removeViews();
		}
	}
	
	/**
	 * Does the same as saveAndShare without the share step. Here the media scan is requested after
	 * removeViews, and a failure shows its own toast.
	 */
	public void save(){
		try{

			gesture.setDrawingCacheEnabled(true);
			View rootView=findViewById(android.R.id.content).getRootView();
			
			surfaceView.setDrawingCacheEnabled(true);
			surfaceView.buildDrawingCache(); 
			surfaceView.buildDrawingCache(true); 
            
			rootView.setDrawingCacheEnabled(true);
			Bitmap bm=Bitmap.createBitmap(rootView.getDrawingCache());
			
			File root = new File(Environment.getExternalStorageDirectory()
	                + File.separator + "Live Editing" + File.separator);
			root.mkdirs();
			File fileSDCard = new File(root,
	                System.currentTimeMillis() + ".png");
			fileSDCard.createNewFile();
			Log.d("message", "file path "+fileSDCard.getAbsolutePath());
			
			FileOutputStream outstream = new FileOutputStream(fileSDCard);
			outstream.close();
			
			FileOutputStream os=new FileOutputStream(fileSDCard);
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			
			removeViews();
			
			rootView.setDrawingCacheEnabled(false);
			
			sendBroadcast(new Intent(
                         Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileSDCard)));
		
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
			removeViews();
		}
	}
	
	private Intent shareIntent(File path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        Uri uri = Uri.fromFile(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
        return shareIntent;

 }
	
	/**
	 * Undoes everything a capture changed: it shows the controls again, restarts the preview,
	 * which sets isPreviewRunning so the next capture can run, empties and detaches the overlay,
	 * and removes both captions.
	 */
	public void removeViews(){
		capture.setVisibility(View.VISIBLE);
        btnGallery.setVisibility(View.VISIBLE);
        
        linTop.setVisibility(View.VISIBLE);
		linTopView.setVisibility(View.VISIBLE);
		
        buttonAdd.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        btnErase.setVisibility(View.VISIBLE);
        imgDelete.setVisibility(View.VISIBLE);
		previewCamera();
		
		photoSorter.unloadImages();
		photoSorter.mImages.clear();
		photoSorter.invalidate();
		
		isAdd=false;
		rel.removeView(photoSorter);
		
		rel.removeView(text);
		rel.removeView(textProduct);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * If camera is null or either call throws, the exception is logged and isPreviewRunning stays
	 * false, so captureImage will not fire.
	 */
	public void previewCamera(){
		 try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				isPreviewRunning=true;
				Log.d("message", "in preview Camera");
			} catch(Exception e) {
				Log.d(tag, "Cannot start preview", e);
			}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("Message", "Surface Changed");
		if(camera == null) {
			return;
		}
		if(isPreviewRunning){
			camera.stopPreview();
		}
		
		Boolean isFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		Camera.Parameters parameters = camera.getParameters();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(isFlash) {
			Log.d("message","Flash Support");
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		}

		//get orientation using window manager display
		if(display.getRotation()==Surface.ROTATION_0){
		// ROTATION_0 swaps the surface dimensions: a 720x1280 surface asks for a 1280x720 preview.
		// ROTATION_180 also swaps them but leaves the display orientation as it is. If the size is
		// not supported, setParameters throws and the catch starts the preview with the previous
		// parameters.
		parameters.setPreviewSize(height, width);
		camera.setDisplayOrientation(90);
		Log.d( "message ", "in the if" );
		}
		
		if(display.getRotation()==Surface.ROTATION_90){
		// ROTATION_90 keeps the surface size as it is, for example 1280x720, and sets the display
		// orientation to 0.
		parameters.setPreviewSize(width, height);
		camera.setDisplayOrientation(0);
		Log.d( "message ", "in the if" );
		}
		
		if(display.getRotation()==Surface.ROTATION_180){
		parameters.setPreviewSize(height, width);
		Log.d( "message ", "in the if" );
		}
		
		if(display.getRotation()==Surface.ROTATION_270){
		// ROTATION_270 also keeps the size as it is, but turns the display orientation by 180.
		parameters.setPreviewSize(width, height);
		camera.setDisplayOrientation(180);
		Log.d( "message ", "in the if" );
		}

		
		try{
		// previewCamera runs after setParameters in both the normal path and the catch, so a
		// rejected parameter set still ends with the preview started.
		camera.setParameters(parameters);
		 previewCamera();
		
		}catch(Exception bn){
		bn.printStackTrace();
		//Again trying for recall
		previewCamera();
		}
		
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(!isCreated){
			Log.d("Camera", "in the resume");
			isCreated=true;
			
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			Log.d("Camera", "Camera count "+cameraCount);
			// only the first camera is opened
			int camIdx = 0;
			if (camIdx < cameraCount) {
				Camera.getCameraInfo(camIdx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Log.d("Camera", "Back Camera Open");
					try {
						camera=Camera.open(camIdx);
						camera.setDisplayOrientation(90);
					} catch (RuntimeException e) {
						Log.e("VRSUtils.", "Camera failed to open: " + e.getLocalizedMessage());
					}
				} else {
					try {
						camera=Camera.open(camIdx);
						camera.setDisplayOrientation(90);
					} catch (RuntimeException e) {
						Log.e("VRSUtils.", "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("Message", "Surface Destroy");
		if(camera != null) {
			camera.stopPreview();
			camera.release();
			camera=null;
		}
		isPreviewRunning=false;
		isCreated=false;
	}

}
