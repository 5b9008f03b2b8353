package com.lorritra.library.view.multimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritra.library.R;
import com.lorritra.library.view.multimage.util.ImageItem;

import java.util.ArrayList;

/**
 * 图片全屏浏览：左右滑动切换，可删除；返回时带回删除的图片路径
 */
public class GalleryActivity extends Activity {

	/** int: 先显示的位置 */
	public static final String PARAM_POSITION = "PARAM_POSITION";
	/** boolean: 显示删除按钮 */
	public static final String PARAM_DELETE_ENABLED = "PARAM_DELETE_ENABLED";
	/** ArrayList&lt;String&gt;: 图片路径 */
	public static final String PARAM_PATHS = "PARAM_PATHS";
	/** ArrayList&lt;String&gt;: 结果，删除的图片路径 */
	public static final String DATA_DELETED_PATHS = "DATA_DELETED_PATHS";

	private ArrayList<String> paths;
	private ArrayList<String> deletedPaths = new ArrayList<>();

	private ViewPager pager;
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);

		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra(PARAM_PATHS);
		if (paths == null) paths = new ArrayList<>();

		tvCount = (TextView) findViewById(R.id.tvCount);
		pager = (ViewPager) findViewById(R.id.gallery01);
		pager.setAdapter(new GalleryAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount();
			}
		});
		pager.setCurrentItem(intent.getIntExtra(PARAM_POSITION, 0));
		showCount();

		View btnDelete = findViewById(R.id.gallery_del);
		btnDelete.setVisibility(intent.getBooleanExtra(PARAM_DELETE_ENABLED, false) ? View.VISIBLE : View.GONE);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteCurrent();
			}
		});

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Every way out, the back key included, returns the deleted paths. */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putStringArrayListExtra(DATA_DELETED_PATHS, deletedPaths);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/** 删除当前图片，删完即返回 */
	private void deleteCurrent() {
		if (paths.isEmpty()) return;

		deletedPaths.add(paths.remove(pager.getCurrentItem()));
		if (paths.isEmpty()) {
			finish();
		} else {
			pager.getAdapter().notifyDataSetChanged();
			showCount();
		}
	}

	private void showCount() {
		tvCount.setText((pager.getCurrentItem() + 1) + "/" + paths.size());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			ImageView imageView = new ImageView(GalleryActivity.this);
			imageView.setImageBitmap(ImageItem.decode(paths.get(position), Math.max(dm.widthPixels, dm.heightPixels)));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Pages are rebuilt after a delete, as the positions have shifted. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
