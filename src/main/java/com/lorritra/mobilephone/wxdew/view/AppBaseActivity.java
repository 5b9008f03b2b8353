/*
 * Base activity for the app's screens. Each screen registers itself with AppMgr while it lives and
 * builds its views through setLayout, which runs setContentView, then the subclass's initView,
 * then setListener. It also gets helpers for the shared header, typed view lookups, starting other
 * screens and filling spinners. fillHeader is static so AppBaseFragment can fill the same header
 * inside a fragment's view. Area spinners read their rows from B_Country and are sorted by Chinese
 * collation, with the prompt kept on top.
 */
package com.lorritra.mobilephone.wxdew.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorritra.library.application.AppMgr;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.database.service.B_Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 所有页面的基类：setLayout依次调用setContentView、initView、setListener
 */
public abstract class AppBaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate; onDestroy removes it again, so AppMgr holds the
		// activity only between these two callbacks.
		AppMgr.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate, so a destroyed screen never stays in
		// AppMgr.
		AppMgr.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置页面布局，之后初始化控件并设置监听
	 */
	public void setLayout(int layoutResId) {
		// The layout must be set first, because findViewById returns null before setContentView.
		// initView looks its views up that way, and setListener then uses those views.
		setContentView(layoutResId);
		initView();
		setListener();
	}

	/** 初始化控件 **/
	protected abstract void initView();

	/** 设置监听 **/
	protected abstract void setListener();

	public String getStringById(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * 设置页面头部(activity_common_header)
	 *
	 * @param title 标题
	 * @param showBack 是否显示返回按钮
	 * @param showRight 是否显示右侧按钮
	 * @param rightImageRes 右侧按钮图片
	 * @param rightListener 右侧按钮监听
	 */
	public void setHeader(String title, boolean showBack, boolean showRight, int rightImageRes,
			View.OnClickListener rightListener) {
		// A null listener is how fillHeader learns to hide the back button; when the button is
		// shown, a click only finishes this activity.
		View.OnClickListener back = !showBack ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Searching from the decor view finds the header anywhere in the window, so this works
		// only after setLayout has installed a layout that contains the header ids.
		fillHeader(getWindow().getDecorView(), title, back, showRight, rightImageRes, rightListener);
	}

	/**
	 * 填充root中的页面头部，back为null时隐藏返回按钮
	 */
	static void fillHeader(View root, String title, View.OnClickListener back, boolean showRight,
			int rightImageRes, View.OnClickListener rightListener) {
		((TextView) root.findViewById(R.id.headerTitle)).setText(title);
		View btnBack = root.findViewById(R.id.btnBack);
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		// Passing a null listener also clears any listener set earlier.
		btnBack.setVisibility(back != null ? View.VISIBLE : View.INVISIBLE);
		btnBack.setOnClickListener(back);
		TextView btnOther = (TextView) root.findViewById(R.id.btnOther);
		btnOther.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		if (showRight) {
			// The image goes in the left compound-drawable slot of the TextView. When showRight is
			// false, the earlier drawable and listener are left in place and only hidden.
			btnOther.setCompoundDrawablesWithIntrinsicBounds(rightImageRes, 0, 0, 0);
			btnOther.setOnClickListener(rightListener);
		}
	}

	public EditText editTextInit(int id) {
		// These helpers only cast findViewById's result: an absent id gives null, and a view of
		// another type throws ClassCastException.
		return (EditText) findViewById(id);
	}

	public Button buttonInit(int id) {
		return (Button) findViewById(id);
	}

	public Spinner spinnerInit(int id) {
		return (Spinner) findViewById(id);
	}

	public TextView textViewInit(int id) {
		return (TextView) findViewById(id);
	}

	public LinearLayout linearLayoutInit(int id) {
		return (LinearLayout) findViewById(id);
	}

	public WebView webViewInit(int id) {
		return (WebView) findViewById(id);
	}

	public ListView listViewInit(int id) {
		return (ListView) findViewById(id);
	}

	public ImageView imageViewInit(int id) {
		return (ImageView) findViewById(id);
	}

	public GridView gridViewInit(int id) {
		return (GridView) findViewById(id);
	}

	public ImageButton imageButtonInit(int id) {
		return (ImageButton) findViewById(id);
	}

	public CheckBox checkBoxInit(int id) {
		return (CheckBox) findViewById(id);
	}

	/**
	 * 打开页面
	 *
	 * @param finishCurrent 是否关闭当前页面
	 */
	public void openActivity(Context from, Class<?> to, boolean finishCurrent) {
		openActivity(from, to, null, finishCurrent);
	}

	public void openActivity(Context from, Class<?> to, Bundle extras, boolean finishCurrent) {
		// The intent is built from `from`, but finishCurrent always finishes this activity,
		// whichever context started the new one.
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
		if (finishCurrent) {
			finish();
		}
	}

	public void openActivityForResult(Activity from, Class<?> to, int requestCode, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The result comes back to from's onActivityResult with the same requestCode; extras are
		// optional, as in openActivity.
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 绑定地区下拉框：parentAreaId下的地区按拼音排序，提示项在第一位
	 */
	public void bindArea(Spinner sp, String parentAreaId, String promptValue, String promptText) {
		List<SpinnerExt> items = new ArrayList<SpinnerExt>();
		// Each row is read as [value, text], the same order as the SpinnerExt(promptValue,
		// promptText) prompt below; a null result leaves only the prompt item.
		String[][] areaList = B_Country.getAreaList(this, parentAreaId);
		if (areaList != null) {
			for (String[] area : areaList) {
				items.add(new SpinnerExt(area[0], area[1]));
			}
		}
		ArrayAdapter<SpinnerExt> adapter = new ArrayAdapter<SpinnerExt>(this,
				R.layout.lorritra_list_item_single_line, items);
		// Sorting happens before the prompt is inserted, so the prompt always stays at position 0
		// whatever its text.
		adapter.sort(new ChinaAlphabetComparator());
		adapter.insert(new SpinnerExt(promptValue, promptText), 0);
		sp.setAdapter(adapter);
	}

	public void bindDataToSpinner(Spinner sp, List<SpinnerExt> data) {
		sp.setAdapter(new ArrayAdapter<SpinnerExt>(this, R.layout.lorritra_list_item_single_line, data));
	}

	/**
	 * 图片类型
	 */
	public List<SpinnerExt> getDataList() {
		List<SpinnerExt> dataList = new ArrayList<SpinnerExt>();
		// Fixed values "0" and "1"; each call returns a fresh list the caller may change.
		dataList.add(new SpinnerExt("0", "整机图片"));
		dataList.add(new SpinnerExt("1", "零部件图片"));
		return dataList;
	}

	/**
	 * 按汉语拼音排序
	 */
	public static class ChinaAlphabetComparator implements Comparator<SpinnerExt> {
		/**
		 * One Collator per comparator instance, reused for every compare during a sort.
		 */
		private Collator collator = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(SpinnerExt lhs, SpinnerExt rhs) {
			// Only getText() is compared, never the value.
			return collator.compare(lhs.getText(), rhs.getText());
		}
	}
}
