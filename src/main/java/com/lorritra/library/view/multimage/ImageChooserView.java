/*
 * Shows a list of image paths as grid thumbnails, optionally followed by an "add" tile, and passes
 * taps on to listeners. The paths live in imageItems, and GridAdapter reads them through
 * getAdapterCount, isLastPosition and isShowAddImage. The add tile appears after the last image
 * only while adding is enabled and the count is below the limit. Each open* method starts an
 * activity, and the host must forward onActivityResult to the matching do*Result, which edits
 * imageItems and then calls refresh. Methods such as addImage and removeImage do not refresh on
 * their own, so callers must call refresh afterwards.
 */
package com.lorritra.library.view.multimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorritra.library.R;
import com.lorritra.library.utility.CameraHelper;
import com.lorritra.library.utility.DateTimeHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.utility.UriHelper;
import com.lorritra.library.view.multimage.util.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unused","ResultOfMethodCallIgnored"})
public class ImageChooserView extends GridView {

	// Adapter positions 0 to size-1 map straight to these entries. When the add tile is shown, it
	// takes position size.
	private List<ImageItem> imageItems = new ArrayList<>();

	private GridAdapter adapter;

	// Decoded once in initLayout and returned by getItem for the add tile.
	private Bitmap bitmap;

	// Set by openCamera and read by doCameraResult, so both must run on the same view in that
	// order. It is null until openCamera runs.
	private File cameraFile;

	private boolean imageAddEnabled = true;
	private boolean imageDeleteEnabled = true;

	// Zero or negative means no limit, both in isShowAddImage and in openAlbum.
	private int imageMaxCount;
	// Pixel size written into each thumbnail's layout params when a cell is bound. The two- and
	// three-argument constructors override it from XML.
	private int imageWidth = 60;
	private int imageHeight = 60;

	private OnImageAddActionListener onImageAddActionListener;
	private OnImagePreviewActionListener onImagePreviewActionListener;


	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return getAdapterCount();
		}

		public Object getItem(int position) {
            // With 2 images and adding allowed, the count is 3. Position 2 returns the placeholder
            // bitmap, and positions 0 and 1 return each item's bitmap.
            return isLastPosition(position) && isShowAddImage() ? bitmap : imageItems.get(position).getBitmap();
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plugin_camera_image_chooser_view_item, parent, false);
				holder = new ViewHolder();

				holder.image = convertView.findViewById(R.id.item_grida_image);
				holder.del = convertView.findViewById(R.id.item_grida_delete);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder.image != null) {
				// Width and height are set only on existing layout params; no params are created
				// when they are null.
				if (holder.image.getLayoutParams() != null) {
					holder.image.getLayoutParams().width = imageWidth;
					holder.image.getLayoutParams().height = imageHeight;
				}

				// The position is captured when the cell is bound. A new listener is set on every
				// bind, so a recycled view gets its new position. After the removal, refresh
				// rebinds every cell.
				holder.del.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						removeImage(position);
						refresh();
					}
				});

				Bitmap img = (Bitmap) getItem(position);
				holder.image.setImageBitmap(img);

				// When deletion is disabled, the delete button is hidden on every cell; otherwise
				// it is hidden only on the add tile.
				int visible = View.VISIBLE;
				if (imageDeleteEnabled) {
					if (isLastPosition(position) && isShowAddImage()) visible = View.GONE;
				}
				else {
					visible = View.GONE;
				}
				holder.del.setVisibility(visible);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public View del;
		}
	}



	public ImageChooserView(Context context) {
		super(context);
		initLayout(context);
	}

	public ImageChooserView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttrs(context, attrs);
		initLayout(context);
	}

	@SuppressLint("NewApi")
	public ImageChooserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttrs(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context) {
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_addpic_unfocused);
		adapter = new GridAdapter(getContext());
		this.setAdapter(adapter);
		// Because the add tile is always last, every other clicked position equals an index in
		// imageItems, which getImagePath relies on.
		this.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isLastPosition(position) && isShowAddImage()) {
					notifyOnImageAddAction();
				} else {
					notifyOnImagePreviewAction(position, getImagePath(position));
				}
			}
		});
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageChooserView);
		// getDimension yields pixels, truncated here to int. The one-argument constructor skips
		// this, keeping 60 by 60.
		imageWidth = (int)typedArray.getDimension(R.styleable.ImageChooserView_imageWidth, imageWidth);
		imageHeight = (int)typedArray.getDimension(R.styleable.ImageChooserView_imageHeight, imageHeight);
		typedArray.recycle();
	}


	// With a limit of 3 and 3 images, this gives 3 cells and no add tile; with 2 images it gives 3
	// cells, the last being the add tile.
	private int getAdapterCount() {
		int count = imageItems.size();
		if (isShowAddImage()) count++;
		return count;
	}

	private boolean isLastPosition(int position) {
		return position == getAdapterCount() - 1;
	}

	// With adding enabled and a limit of 3, sizes 0 to 2 show the tile and size 3 hides it. With
	// adding disabled, the tile never shows.
	private boolean isShowAddImage() {

		boolean show = false;

		if (imageAddEnabled) {
			if (imageMaxCount <= 0) {
				show = true;
			}
			else {
				if (imageItems.size() < imageMaxCount) show = true;
			}
		}

		return show;
	}



	/** 打开相册 */
	public void openAlbum(Activity activity, int requestCode, boolean cameraEnabled, boolean defaultChecked) {
		Intent intent = new Intent(getContext(), ImageChooserActivity.class);
		intent.putExtra(ImageChooserActivity.PARAM_CAMERA_ENABLED, cameraEnabled);

		// When defaultChecked is set, the current images are preselected, so the full limit is
		// passed. Otherwise only the free slots are passed: a limit of 9 with 4 images gives 5.
		// With no limit, no count extra is sent.
		if (imageMaxCount > 0) {
			int max = imageMaxCount;
			if (!defaultChecked) max -= getImageCount();
			intent.putExtra(ImageChooserActivity.PARAM_MAX_COUNT, max);
		}

		if (defaultChecked) {
			// getImagePaths builds an ArrayList, so this cast holds.
			intent.putStringArrayListExtra(ImageChooserActivity.PARAM_SELECTED_PATHS, (ArrayList<String>) getImagePaths());
		}
		intent.putExtra(ImageChooserActivity.PARAM_DEFAULT_CHECKED, defaultChecked);

		activity.startActivityForResult(intent, requestCode);
	}

	/** 打开相册结果处理 */
	public void doAlbumResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			boolean defaultChecked = data.getBooleanExtra(ImageChooserActivity.PARAM_DEFAULT_CHECKED, false);
			List<String> paths = data.getStringArrayListExtra(ImageChooserActivity.DATA_SELECTED_PATHS);
			// The flag is read from the result intent. If it is set, the returned selection
			// replaces the current images; otherwise it is appended to them.
			if (defaultChecked) clearImages();
			addImages(paths);
			refresh();
		}
	}


	/** 打开系统相册 */
	public void openSystemAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 打开系统相册结果处理 */
	public String doSystemAlbumResult(int requestCode, int resultCode, Intent data) {
		// Returns null on cancel. Otherwise it returns the resolved path, even when addImage
		// skipped it for being null or empty.
		if (resultCode != Activity.RESULT_OK) return null;

		Uri uri = data.getData();
		String path = UriHelper.getPath(getContext(), uri);
		addImage(path);
		refresh();
		return path;
	}


	/** 打开图片全屏浏览 */
	public void openGallery(Activity activity, int requestCode, int position, boolean deleteEnabled) {
		Intent intent = new Intent(getContext(), GalleryActivity.class);
		intent.putExtra(GalleryActivity.PARAM_POSITION, position);
		intent.putExtra(GalleryActivity.PARAM_DELETE_ENABLED, deleteEnabled);
		// Sends a copy of the current paths; the gallery reports removals back through
		// doGalleryResult.
		intent.putStringArrayListExtra(GalleryActivity.PARAM_PATHS, new ArrayList<>(getImagePaths()));
		activity.startActivityForResult(intent, requestCode);
	}

	/** 打开图片全屏浏览结果处理 */
	public void doGalleryResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			List<String> deletedPaths = data.getStringArrayListExtra(GalleryActivity.DATA_DELETED_PATHS);
			// Refreshes only when at least one path was reported as deleted.
			if (deletedPaths != null && deletedPaths.size() > 0) {
				removeImages(deletedPaths);
				refresh();
			}
		}
	}


	/** 打开摄像头 */
	public void openCamera(Activity activity, int requestCode) {
		// The file name uses a timestamp down to milliseconds, and the file goes under DCIM/Camera
		// in public external storage.
		String name = "icv_" + DateTimeHelper.formatDate("yyyyMMddHHmmssSSS", new Date()) + ".jpg";
		String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
		cameraFile = new File(dirPath, name);
		CameraHelper.openCamera(activity, requestCode, cameraFile);
	}

	/** 打开摄像头结果处理 */
	public File doCameraResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) return null;

		// Asks the media scanner to index the new photo before it is added to the grid.
		CameraHelper.notifyScanFile(getContext(), cameraFile);
		addImage(cameraFile.getAbsolutePath());
		refresh();

		return cameraFile;
	}


	/**
	 * 添加图片路径
	 * @param path 图片路径
	 */
	public void addImage(String path) {
		// Null or empty paths are skipped, and duplicate paths are allowed.
		if (!StringHelper.isNullOrEmpty(path)) {
			ImageItem item = new ImageItem();
			item.imagePath = path;
			imageItems.add(item);
		}
	}

	/**
	 * 添加图片路径列表
	 * @param paths 图片路径列表
	 */
	public void addImages(Collection<String> paths) {
		if (paths != null) {
			for (String path : paths) {
				addImage(path);
			}
		}
	}

	/**
	 * 删除图片(位置)
	 * @param position 位置
	 */
	public void removeImage(int position) {
		// Throws IndexOutOfBoundsException when the position is out of range.
		imageItems.remove(position);
	}

	/**
	 * 删除图片(路径)
	 * @param path 图片路径
	 */
	public void removeImage(String path) {
		if (!StringHelper.isNullOrEmpty(path)) {
			int position = -1;
			for (int i = 0; i < imageItems.size(); i++) {
				ImageItem item = imageItems.get(i);
				// Matching ignores case, and only the first match is removed, so a path added
				// twice needs two calls.
				if (path.equalsIgnoreCase(item.imagePath)) { position = i; break; }
			}

			if (position > -1) imageItems.remove(position);
		}
	}

	/**
	 * 删除图片(路径列表)
	 * @param paths 图片路径列表
	 */
	public void removeImages(Collection<String> paths) {
		if (paths != null) {
			for (String path : paths) {
				removeImage(path);
			}
		}
	}

	/** 清空图片 */
	public void clearImages() {
		imageItems.clear();
	}

	/** 刷新 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}


	/** 获取图片路路径列表 */
	public List<String> getImagePaths() {
		// Builds a new list on each call, so changing it leaves the view unchanged.
		List<String> lst = new ArrayList<>();
		for (ImageItem item : imageItems) {
			lst.add(item.imagePath);
		}

		return lst;
	}

	/** 获取图片路经 */
	public String getImagePath(int position) {
		ImageItem item = imageItems.get(position);
		return item.imagePath;
	}

	/** 获取图片资源列表 */
	public List<Bitmap> getImages() {
		List<Bitmap> lst = new ArrayList<>();
		for (ImageItem item : imageItems) {
			lst.add(item.getBitmap());
		}

		return lst;
	}

	/** 获取图片资源 */
	public Bitmap getImage(int position) {
		ImageItem item = imageItems.get(position);
		return item.getBitmap();
	}

	/** 获取图片数量 */
	public int getImageCount() {
		return imageItems.size();
	}


	// Does nothing when no listener is set.
	public void notifyOnImageAddAction() {
		if (onImageAddActionListener != null) {
			onImageAddActionListener.onImageAddAction();
		}
	}

	public void notifyOnImagePreviewAction(int position, String imagePath) {
		if (onImagePreviewActionListener != null) {
			onImagePreviewActionListener.onImagePreviewAction(position, imagePath);
		}
	}


	public boolean isImageAddEnabled() {
		return imageAddEnabled;
	}

	public void setImageAddEnabled(boolean imageAddEnabled) {
		this.imageAddEnabled = imageAddEnabled;
	}

	public boolean isImageDeleteEnabled() {
		return imageDeleteEnabled;
	}

	public void setImageDeleteEnabled(boolean imageDeleteEnabled) {
		this.imageDeleteEnabled = imageDeleteEnabled;
	}

	public int getImageMaxCount() {
		return imageMaxCount;
	}

	public void setImageMaxCount(int imageMaxCount) {
		// Read each time a cell is bound, so the add tile follows the new limit after the next
		// refresh. Existing images over the limit are kept.
		this.imageMaxCount = imageMaxCount;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		// Applied to thumbnails only when cells are bound again, for example after refresh.
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}


	public interface OnImageAddActionListener {
		void onImageAddAction();
	}

	// Replaces any earlier listener; passing null stops add notifications.
	public void setOnImageAddActionListener(OnImageAddActionListener onImageAddActionListener) {
		this.onImageAddActionListener = onImageAddActionListener;
	}

	public interface OnImagePreviewActionListener {
		void onImagePreviewAction(int position, String imagePath);
	}

	// Replaces any earlier listener; the position passed to it indexes imageItems directly.
	public void setOnImagePreviewActionListener(OnImagePreviewActionListener onImagePreviewActionListener) {
		this.onImagePreviewActionListener = onImagePreviewActionListener;
	}

}
