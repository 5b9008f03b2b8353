package com.lorritra.library.view.multimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritra.library.R;
import com.lorritra.library.utility.CameraHelper;
import com.lorritra.library.view.multimage.util.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出设备上的图片（新的在前），勾选至多PARAM_MAX_COUNT张后确定返回
 */
public class ImageChooserActivity extends Activity {

	/** boolean: 显示拍照按钮 */
	public static final String PARAM_CAMERA_ENABLED = "PARAM_CAMERA_ENABLED";
	/** int: 最多可选张数，没有或不大于0为不限 */
	public static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";
	/** ArrayList&lt;String&gt;: 预先勾选的图片路径 */
	public static final String PARAM_SELECTED_PATHS = "PARAM_SELECTED_PATHS";
	/** boolean: 原样带回结果 */
	public static final String PARAM_DEFAULT_CHECKED = "icv_param_default_checked";
	/** ArrayList&lt;String&gt;: 结果，勾选的图片路径 */
	public static final String DATA_SELECTED_PATHS = "DATA_SELECTED_PATHS";

	private static final int REQUEST_CAMERA = 1;
	private static final int THUMB_SIZE = 200;

	private List<String> paths = new ArrayList<>();
	private ArrayList<String> selectedPaths = new ArrayList<>();
	private int maxCount;
	private File cameraFile;

	private GridAdapter adapter;
	private View tvNoImage;

	// Thumbnails of the rows on show, up to an eighth of the heap.
	private LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_chooser);

		Intent intent = getIntent();
		maxCount = intent.getIntExtra(PARAM_MAX_COUNT, 0);
		List<String> preset = intent.getStringArrayListExtra(PARAM_SELECTED_PATHS);
		if (preset != null) {
			for (String path : preset) {
				if (!selectedPaths.contains(path)) selectedPaths.add(path);
			}
		}

		loadImages();
		// Preselected images that the media store does not list yet are shown first, so they can
		// be unticked.
		for (int i = selectedPaths.size() - 1; i >= 0; i--) {
			if (!paths.contains(selectedPaths.get(i))) paths.add(0, selectedPaths.get(i));
		}

		GridView gridView = (GridView) findViewById(R.id.myGrid);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(paths.get(position));
			}
		});

		tvNoImage = findViewById(R.id.myText);
		tvNoImage.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);

		View btnTakePic = findViewById(R.id.btnTakePic);
		btnTakePic.setVisibility(intent.getBooleanExtra(PARAM_CAMERA_ENABLED, false) ? View.VISIBLE : View.GONE);
		btnTakePic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
				cameraFile = new File(dirPath, "icv_" + System.currentTimeMillis() + ".jpg");
				CameraHelper.openCamera(ImageChooserActivity.this, REQUEST_CAMERA, cameraFile);
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(DATA_SELECTED_PATHS, selectedPaths);
				data.putExtra(PARAM_DEFAULT_CHECKED, getIntent().getBooleanExtra(PARAM_DEFAULT_CHECKED, false));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
			CameraHelper.notifyScanFile(this, cameraFile);
			String path = cameraFile.getAbsolutePath();
			paths.add(0, path);
			tvNoImage.setVisibility(View.GONE);
			toggle(path);
		}
	}

	/** 读取设备上的图片路径，新的在前 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) return;
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) paths.add(path);
			}
		} finally {
			cursor.close();
		}
	}

	/** 勾选或取消勾选，超出张数时提示 */
	private void toggle(String path) {
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else if (maxCount > 0 && selectedPaths.size() >= maxCount) {
			Toast.makeText(this, getString(R.string.multimage_only_choose_num), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedPaths.add(path);
		}
		adapter.notifyDataSetChanged();
	}

	private class GridAdapter extends BaseAdapter {

		public int getCount() {
			return paths.size();
		}

		public Object getItem(int position) {
			return paths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageChooserActivity.this)
						.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			String path = paths.get(position);

			Bitmap thumb = thumbs.get(path);
			if (thumb == null) {
				thumb = ImageItem.decode(path, THUMB_SIZE);
				if (thumb != null) thumbs.put(path, thumb);
			}
			((ImageView) convertView.findViewById(R.id.image_view)).setImageBitmap(thumb);
			convertView.findViewById(R.id.choosedbt)
					.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
