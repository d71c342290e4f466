/*
 * Edits a scene's name and picture and hands them back to the caller. It starts from the "name"
 * and "imagefile" extras. A tap on the name opens SenceChangeName. Two built-in pictures are
 * stored as marker strings. A custom picture from the camera or the gallery is routed through the
 * system crop activity, and onActivityResult then saves the cropped bitmap as a file under the
 * scene image folder. The request codes chain the steps: camera or album result, then crop, then
 * save. The save button returns the current name and imagefile with RESULT_OK.
 */
package cn.soltetro.stereo;

import InternetRadio.all.MenuListAdapter;
import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;
import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SenceSetting extends BaseSecondFragmentActivity {
	ProgressBar mProgressbar;
	/**
	 * Request codes let onActivityResult tell the steps apart; the crop code is started from the
	 * camera result, the album result and SaveImagetask.
	 */
	static final int TOSETTING_NAME_REQUSTCOD = 1;//场景设置的时候，改变名字
	static final int TOGETIAMGEF_CAMERA_REQUSTCOD = 2;//场景设置图片的时候，调用相机
	static final int TOGETIAMGEF_ALBUM_REQUSTCOD = 3;//场景设置图片的时候，调用相册
	static final int TOGETIAMGEF_SHEAR_REQUSTCOD = 4;//场景设置图片的时候，调用剪切
	LinearLayout namelayout;
	TextView nametext;

	RelativeLayout imagelayout1;
	RelativeLayout imagelayout2;
	RelativeLayout imagelayout3;
	ImageView imageChose1;
	ImageView imageChose2;
	ImageView imageChose3;
	ImageView image3;
	Button saveButton;

	TextView noChoseText;
	
	/**
	 * Either one of the built-in marker strings or the absolute path of a saved cropped image;
	 * this is exactly what the save button returns.
	 */
	String imagefile;
	/**
	 * Fixed temporary file that the camera writes to, read back on the camera result and used as
	 * the copy target in SaveImagetask.
	 */
	String photoPath;
	
	public String name;
	
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sence_setting);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitleLeftShow();
		setTitle("场景信息");
		initIntent(getIntent());
		// The format string has no placeholder, so the timestamp argument is ignored and every
		// capture reuses the same linshi.jpg path.
		photoPath = String.format(AnyRadioApplication.gFileFolderUpImage+"/linshi.jpg",System.currentTimeMillis());	
		InitView();
	}
	
	public void initIntent(Intent intent){
		name = intent.getStringExtra("name");
		imagefile = intent.getStringExtra("imagefile");
	}
	public void InitView(){
		namelayout = (LinearLayout)findViewById(R.id.sence_timelayout);
		nametext = (TextView)findViewById(R.id.sence_nameshow);
		imagelayout1 = (RelativeLayout)findViewById(R.id.image1_layout);
		imagelayout2 = (RelativeLayout)findViewById(R.id.image2_layout);
		imagelayout3 = (RelativeLayout)findViewById(R.id.image3_layout);
		imageChose1 = (ImageView)findViewById(R.id.image1_chose);
		imageChose2 = (ImageView)findViewById(R.id.image2_chose);
		imageChose3 = (ImageView)findViewById(R.id.image3_chose);
		image3 = (ImageView)findViewById(R.id.image3);
		noChoseText = (TextView)findViewById(R.id.chose_imagetext);
		saveButton = (Button)findViewById(R.id.sence_save);
		mProgressbar = (ProgressBar)findViewById(R.id.chose_imagewait);
		mProgressbar.setVisibility(View.GONE);
		// The fallback text is only shown; the name field stays null, so saving without renaming
		// returns a null name.
		if(!TextUtils.isEmpty(name)){
			  nametext.setText(name);
		}else{
			nametext.setText("未命名场景");
		}
		namelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intenttosetting = new Intent(SenceSetting.this, SenceChangeName.class);
				intenttosetting.putExtra("name", name);
				startActivityForResult(intenttosetting, TOSETTING_NAME_REQUSTCOD);
			}
		});
		
		// Choosing a built-in picture shows only its own check mark and records its marker string
		// in place of any custom path.
		imagelayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageChose1.setVisibility(View.VISIBLE);
				imageChose2.setVisibility(View.GONE);
				imageChose3.setVisibility(View.GONE);
				imagefile = "##image1##";
			}
		});
		imagelayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageChose1.setVisibility(View.GONE);
				imageChose2.setVisibility(View.VISIBLE);
				imageChose3.setVisibility(View.GONE);
				imagefile = "##image2##";
			}
		});
		imagelayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the progress bar is visible an image is being processed, so the picture
				// menu is not opened again.
				if(mProgressbar.isShown()){
					Toast.makeText(SenceSetting.this, "正在处理图片，请稍后...", Toast.LENGTH_SHORT).show();
					return;
				}
				// The popup is built lazily on first use and then reused.
				if (popupWindow == null) {
					initPopuptWindow();
				}
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(SenceSetting.this.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
		// Returns whatever name and imagefile currently hold, whether or not the user changed
		// them.
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("imagefile", imagefile);
		
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	/**
	 * 初始化popupWindow
	 */
	@Override
	public void initPopuptWindow() {
		// List positions 0, 1 and 2 map to camera, album and cancel, in the order menuList is
		// filled.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.menu_pop, null, false);
		ListView listView = (ListView)popupWindow_view.findViewById(R.id.listView);

		ArrayList<String> menuList = new ArrayList<String>();
		menuList.add("拍照");
		menuList.add("从手机相册中选择");
		menuList.add("取消");
		
		MenuListAdapter adapter = new MenuListAdapter(this, menuList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent; 
				switch (position) {
				case 0:
					//调用相机，拍照
					intent= new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT makes the camera write the full image to photoPath, so the
					// camera result is read from that file rather than from the returned intent.
					File f = new File(photoPath);
			        Uri uri = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, TOGETIAMGEF_CAMERA_REQUSTCOD);
					popupWindow.dismiss();
					break;
				case 1:
					//从相册中选择
					intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// setDataAndType keeps the same images URI and adds the image MIME filter for
					// the picker.
					startActivityForResult(intent, TOGETIAMGEF_ALBUM_REQUSTCOD);
					popupWindow.dismiss();
					break;
				case 2:
					//取消
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// Any key pressed while the list has focus closes the popup, and returning true consumes
		// the key so the list never sees it.
		listView.setOnKeyListener(new View.OnKeyListener() {
			   @Override
			   public boolean onKey(View v, int keyCode, KeyEvent event) {
				   if(popupWindow!=null&&popupWindow.isShowing())
				  		popupWindow.dismiss();
				   return true;
			   }
			  });
		
		 // 创建一个PopuWidow对象
		 popupWindow = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		 // ColorDrawable(0) is a fully transparent colour, so the popup adds no backdrop of its
		 // own.
		 ColorDrawable dw = new ColorDrawable(0);
		 popupWindow.setBackgroundDrawable(dw);
		 popupWindow.setOutsideTouchable(true);
		 // Touches that reach the root view, i.e. ones the list does not handle, close the popup;
		 // returning false leaves the event unconsumed.
		 popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
	         public boolean onTouch(View v, MotionEvent event) {
	        	 if(popupWindow!=null&&popupWindow.isShowing())
	        		 popupWindow.dismiss();
	             return false;
	         }
     	});
		 popupWindow.setFocusable(true);
		 popupWindow.setTouchable(true);
		 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through untouched, so the previous name and picture
		// stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TOSETTING_NAME_REQUSTCOD:
				name = data.getStringExtra("name");
				nametext.setText(name);
				break;
			case TOGETIAMGEF_CAMERA_REQUSTCOD:
				// The camera result ignores data and crops the file written to photoPath.
				File file = new File(photoPath);
				Uri mImageCaptureUri = Uri.fromFile(file);
				if (mImageCaptureUri != null) {
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					intent.setDataAndType(mImageCaptureUri, "image/*");
					intent.putExtra("crop", "true");
					// 720:232 is the crop frame ratio; the 360x116 output is exactly half of each
					// side, so the saved picture keeps that ratio.
					intent.putExtra("aspectX",720); // 裁剪框比例
					intent.putExtra("aspectY",232);
					intent.putExtra("outputX", 360); // 输出图片大小
					intent.putExtra("outputY", 116);
					// return-data asks the crop activity to return the bitmap in the "data" extra,
					// which the crop-result case reads.
					intent.putExtra("return-data", true);
					startActivityForResult(intent, TOGETIAMGEF_SHEAR_REQUSTCOD);
				}
				break;
			case TOGETIAMGEF_ALBUM_REQUSTCOD:
				Uri mImageCaptureUri1 = data.getData();
				if (mImageCaptureUri1 != null) {
					// The "no image chosen" hint is hidden as soon as a gallery image comes back,
					// before cropping finishes.
					noChoseText.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					intent.setDataAndType(mImageCaptureUri1, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX",720); // 裁剪框比例
					intent.putExtra("aspectY",232);
					intent.putExtra("outputX", 360); // 输出图片大小
					intent.putExtra("outputY", 116);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, TOGETIAMGEF_SHEAR_REQUSTCOD);
				}
				break;
			case TOGETIAMGEF_SHEAR_REQUSTCOD:
				// A null bitmap, for example when the crop screen returned no data, leaves the
				// current selection unchanged.
				Bitmap bmap = data.getParcelableExtra("data");
				if (bmap != null) {	
					FileOutputStream foutput = null;
					// This local photoPath shadows the field; each save gets a new file named by
					// the current milliseconds, so the temporary capture file is left alone.
					String photoPath = String.format(AnyRadioApplication.gFileFolder+File.separator+StereoConstant.STEREO_SENCEIMAGE_FILE +"/%d.jpg",
							System.currentTimeMillis());
					File imageFile = new File(photoPath);
					File stereoDir = new File(String.format(AnyRadioApplication.gFileFolder+File.separator+StereoConstant.STEREO_SENCEIMAGE_FILE));
					try {
						// The folder must exist first, because FileOutputStream throws
						// FileNotFoundException when a parent directory is missing.
						if (!stereoDir.exists()) {
							try {
								stereoDir.mkdirs();
							} catch (Exception e) {

							}
						}
						foutput = new FileOutputStream(imageFile);
					
						// Written as PNG even though the name ends in .jpg; the quality value 100
						// has no effect for PNG.
						bmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);
						if(bmap!=null)
						{	
							// The UI switches to the custom picture and imagefile takes the saved
							// path only after the stream opened without an exception.
							noChoseText.setVisibility(View.GONE);
							image3.setImageBitmap(bmap);
							imageChose1.setVisibility(View.GONE);
							imageChose2.setVisibility(View.GONE);
							imageChose3.setVisibility(View.VISIBLE);
							imagefile = photoPath;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// Closed in finally so the file handle is released even when the write
						// path throws.
						if (foutput != null) {
							try {
								foutput.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
			}
			
		}
	}	
	
	/**
	 * Takes a content Uri in params[0] and resolves it to a file path through the DATA column. It
	 * copies that file byte for byte to photoPath and returns the copy as a File, or null on
	 * failure.
	 */
	public class SaveImagetask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			Uri mImageCaptureUri1 = (Uri) params[0];
			String res = null;
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(mImageCaptureUri1, proj, null, null, null);
			// With an empty cursor res stays null; new File(null) then throws inside the try
			// below, which is caught and yields null.
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
			cursor.close();
			
			File file1 = new File(photoPath);
			try { 	
				int bytesum = 0; 
				int byteread = 0;
				System.out.println("00000000000>>>>>"+res); 
				System.out.println("6666600000000000>>>>>"+file1); 
				File oldfile = new File(res);
				System.out.println("7777700000000000>>>>>"+oldfile); 
				System.out.println("8888800000000000>>>>>"+file1); 
				// A path that no longer exists on disk skips the copy and returns null.
				if (oldfile.exists()) {
					System.out.println("1111111111111>>>>>"); 
					InputStream inStream = new FileInputStream(res);//读入原文件
					FileOutputStream fs = new FileOutputStream(photoPath);
					byte[] buffer = new byte[1444];
					System.out.println("22222222222222>>>>>"); 
					while ( (byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; //字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
					inStream.close();
					fs.close();
				} else {
					file1 = null;
				}
			}
			catch (Exception e) {
				System.out.println("复制单个文件操作出错");
				e.printStackTrace();
				file1 = null;
			}
			System.out.println("33333333333333>>>>>"); 
			// Null when the source was not found or the copy failed, so the failure toast shows.
			return file1;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {

		}
		@Override
		protected void onPostExecute(Object result) {
			// The progress bar is hidden on both outcomes so the picture menu can be opened again.
			mProgressbar.setVisibility(View.GONE);
			if(result!=null){
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				// Cropping runs on the copied file, and its result arrives through the same crop
				// request code as the camera and album paths.
				Uri mImageCaptureUri = Uri.fromFile((File) result);
				intent.setDataAndType(mImageCaptureUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX",720); // 裁剪框比例
				intent.putExtra("aspectY",232);
				intent.putExtra("outputX", 360); // 输出图片大小
				intent.putExtra("outputY", 116);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, TOGETIAMGEF_SHEAR_REQUSTCOD);
			}else{
				Toast.makeText(SenceSetting.this, "该图片无法使用", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
