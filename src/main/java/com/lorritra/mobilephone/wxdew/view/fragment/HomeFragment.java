/*
 * Builds the home screen: a two-page image carousel with indicator dots, a grid of menu shortcuts
 * whose entries depend on the stored user type, and a user icon that opens the login screen.
 * initView sets up the carousel and starts a background thread that moves it forward every three
 * seconds through mHandler. It then calls initWidget, which fills the grid and binds
 * BackgroundService. Once the service connects, UnreadCountAction listens only while the fragment
 * is resumed; it stores the unread count and shows it on the third grid cell. The binding made in
 * initWidget is released in onDestroyView, and currentItem is shared between the carousel thread
 * and page-swipe callbacks.
 */
package com.lorritra.mobilephone.wxdew.view.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.library.assist.ServiceBinder;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.adapter.HomeMenuAdapter;
import com.lorritra.mobilephone.wxdew.support.service.BackgroundService;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragment;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.ClaimActivity;
import com.lorritra.mobilephone.wxdew.view.activity.EcardActivity;
import com.lorritra.mobilephone.wxdew.view.activity.EngineUsageActivity;
import com.lorritra.mobilephone.wxdew.view.activity.FWEngineActivity;
import com.lorritra.mobilephone.wxdew.view.activity.FactoryInfoActivity;
import com.lorritra.mobilephone.wxdew.view.activity.LoginActivity;
import com.lorritra.mobilephone.wxdew.view.activity.NearByActivity;
import com.lorritra.mobilephone.wxdew.view.activity.ProductBJRecordActivity;
import com.lorritra.mobilephone.wxdew.view.activity.ProductPhotoAlbumActivity;
import com.lorritra.mobilephone.wxdew.view.activity.QueryActivity;
import com.lorritra.mobilephone.wxdew.view.activity.TaskingServiceActivity;
import com.lorritra.mobilephone.wxdew.view.activity.TrainingCourseActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UserInteractionActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UserMgrActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeFragment extends AppBaseFragment {
    private ImageView ivUser;
    private GridView gvMenu;
    private HomeMenuAdapter myAdapter;
    /**
     * Null until onServiceConnected runs, so onResume and onPause skip listener changes while the
     * binding is still pending.
     */
    private BackgroundService backgroundService;
    /**
     * Kept in a field so that onDestroyView unbinds the same connection object that initWidget
     * bound.
     */
    private ServiceConnection sc;
    /**
     * One listener instance is reused, so every remove-then-add pair acts on the same object and
     * it cannot end up registered twice.
     */
    private UnreadCountAction unreadCountAction = new UnreadCountAction();
    private ViewPager vpGuid;
    /**
     * One dot per carousel page; its length is also the wrap-around bound used by viewOption.
     */
    private ImageView[] imageViews;
    /**
     * Index of the carousel page to show next. It is written by the carousel thread and by
     * onPageSelected on the UI thread, hence atomic; after a swipe to page 1, the next automatic
     * step starts from 1.
     */
    private AtomicInteger currentItem = new AtomicInteger();
    private ViewGroup llGudidPointGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setLayout(inflater, container, R.layout.activity_home);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUser:
                // The user icon always opens LoginActivity; clicks from any other view fall to the
                // default case and are ignored.
                openActivity(this.getActivity(), LoginActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps registration idempotent when onResume runs again on the
        // same service instance. While the service is not yet connected, onServiceConnected does
        // the registration instead.
        if (backgroundService != null) {
            backgroundService.removeBackgroundListener(unreadCountAction);
            backgroundService.addBackgroundListener(unreadCountAction);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops unread-count callbacks while the fragment is not in the foreground, so the grid
        // badge is not updated in the background.
        if (backgroundService != null) {
            backgroundService.removeBackgroundListener(unreadCountAction);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解除initWidget中的绑定
        getActivity().unbindService(sc);
    }

    /**
     * Chooses the menu from the stored "userType" value, fills the grid, then binds
     * BackgroundService. images, texts and classes are handed to the adapter together and are
     * ordered alike. With no value or an unrecognized one, the default 11 icons and labels stay.
     * Example: "3" first passes the 2-or-3 test and gets 12 entries, then the nested test replaces
     * them with 13; the "0" test afterwards fails, so the 13-entry set reaches the adapter.
     */
    private void initWidget() {
        int[] images = {
                R.drawable.home_menu_item_yhhd_selector,

                R.drawable.home_menu_item_cx_selector,
                R.drawable.home_menu_item_xxgg_selector,
                R.drawable.home_menu_item_cptc_selector,
                R.drawable.home_menu_item_bycx_selector,
                R.drawable.home_menu_item_cpda_selector,
                R.drawable.home_menu_item_wdcx_selector,
                R.drawable.home_menu_item_yhwh_selector,
                R.drawable.home_menu_item_fwrz_selector,
                R.drawable.home_menu_item_spyw_selector,
                R.drawable.home_menu_item_yngz_selector
        };

        String[] texts = {
                getStringById(R.string.home_menu_item_yhhd),
                getStringById(R.string.home_menu_item_cx),
                getStringById(R.string.home_menu_item_xxgg),
                getStringById(R.string.home_menu_item_cptc),
                getStringById(R.string.home_menu_item_bycx),
                getStringById(R.string.home_menu_item_cpda),
                getStringById(R.string.home_menu_item_wdcx),
                getStringById(R.string.home_menu_item_yhwh),
                getStringById(R.string.home_menu_item_fwcx),
                getStringById(R.string.home_menu_item_spyw),
                getStringById(R.string.home_menu_item_yngz)
        };
        // Default destination activities, listed in the same order as the icons and labels above.
        Class[] classes = new Class[]{
                UserInteractionActivity.class,
                QueryActivity.class,
                FactoryInfoActivity.class,
                ProductPhotoAlbumActivity.class,
                EngineUsageActivity.class,
                ProductBJRecordActivity.class,
                NearByActivity.class,
                UserMgrActivity.class,
                FWEngineActivity.class,
                ClaimActivity.class
        };
        // userType 2 或 3
        if (!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userType"))
                && (MyApp.shared.getValueByKey("userType").equals("2") || MyApp.shared.getValueByKey("userType").equals("3"))) {

            // For "2" and "3" the default list gains a twelfth entry (pxkc) that maps to
            // TrainingCourseActivity; the slot before it holds null rather than an activity class.
            images = new int[]{
                    R.drawable.home_menu_item_yhhd_selector,

                    R.drawable.home_menu_item_cx_selector,
                    R.drawable.home_menu_item_xxgg_selector,
                    R.drawable.home_menu_item_cptc_selector,
                    R.drawable.home_menu_item_bycx_selector,
                    R.drawable.home_menu_item_cpda_selector,
                    R.drawable.home_menu_item_wdcx_selector,
                    R.drawable.home_menu_item_yhwh_selector,
                    R.drawable.home_menu_item_fwrz_selector,
                    R.drawable.home_menu_item_spyw_selector,
                    R.drawable.home_menu_item_yngz_selector,
                    R.drawable.home_menu_item_pxkc_selector
            };

            texts = new String[]{
                    getStringById(R.string.home_menu_item_yhhd),
                    getStringById(R.string.home_menu_item_cx),
                    getStringById(R.string.home_menu_item_xxgg),
                    getStringById(R.string.home_menu_item_cptc),
                    getStringById(R.string.home_menu_item_bycx),
                    getStringById(R.string.home_menu_item_cpda),
                    getStringById(R.string.home_menu_item_wdcx),
                    getStringById(R.string.home_menu_item_yhwh),
                    getStringById(R.string.home_menu_item_fwcx),
                    getStringById(R.string.home_menu_item_spyw),
                    getStringById(R.string.home_menu_item_yngz),
                    getStringById(R.string.home_menu_item_pxkc)
            };
            classes = new Class[]{
                    UserInteractionActivity.class,
                    QueryActivity.class,
                    FactoryInfoActivity.class,
                    ProductPhotoAlbumActivity.class,
                    EngineUsageActivity.class,
                    ProductBJRecordActivity.class,
                    NearByActivity.class,
                    UserMgrActivity.class,
                    FWEngineActivity.class,
                    ClaimActivity.class,
                    null,
                    TrainingCourseActivity.class
            };
            // userType 3
            if (MyApp.shared.getValueByKey("userType").equals("3")) {
                // Only "3" adds a thirteenth entry (pgwx), mapped to TaskingServiceActivity, on
                // top of the 2-or-3 menu.
                images = new int[]{R.drawable.home_menu_item_yhhd_selector,
                        R.drawable.home_menu_item_cx_selector,
                        R.drawable.home_menu_item_xxgg_selector,
                        R.drawable.home_menu_item_cptc_selector,
                        R.drawable.home_menu_item_bycx_selector,
                        R.drawable.home_menu_item_cpda_selector,
                        R.drawable.home_menu_item_wdcx_selector,
                        R.drawable.home_menu_item_yhwh_selector,
                        R.drawable.home_menu_item_fwrz_selector,
                        R.drawable.home_menu_item_spyw_selector,
                        R.drawable.home_menu_item_yngz_selector,
                        R.drawable.home_menu_item_pxkc_selector,
                        R.drawable.home_menu_item_pgwx_selector};

                texts = new String[]{getStringById(R.string.home_menu_item_yhhd),
                        getStringById(R.string.home_menu_item_cx),
                        getStringById(R.string.home_menu_item_xxgg),
                        getStringById(R.string.home_menu_item_cptc),
                        getStringById(R.string.home_menu_item_bycx),
                        getStringById(R.string.home_menu_item_cpda),
                        getStringById(R.string.home_menu_item_wdcx),
                        getStringById(R.string.home_menu_item_yhwh),
                        getStringById(R.string.home_menu_item_fwcx),
                        getStringById(R.string.home_menu_item_spyw),
                        getStringById(R.string.home_menu_item_yngz),
                        getStringById(R.string.home_menu_item_pxkc),
                        getStringById(R.string.home_menu_item_pgwx),

                };

                classes = new Class[]{
                        UserInteractionActivity.class,
                        QueryActivity.class,
                        FactoryInfoActivity.class,
                        ProductPhotoAlbumActivity.class,
                        EngineUsageActivity.class,
                        ProductBJRecordActivity.class,
                        NearByActivity.class,
                        UserMgrActivity.class,
                        FWEngineActivity.class,
                        ClaimActivity.class,
                        null,
                        TrainingCourseActivity.class,
                        TaskingServiceActivity.class,

                };
            }
        }
        // userType 0
        if (!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userType"))
                && MyApp.shared.getValueByKey("userType").equals("0")) {
            // "0" is tested separately and swaps the default for a set whose twelfth entry (ecard)
            // maps to EcardActivity. The values are distinct, so at most one of the two branches
            // changes the arrays.
            images = new int[]{R.drawable.home_menu_item_yhhd_selector,

                    R.drawable.home_menu_item_cx_selector,
                    R.drawable.home_menu_item_xxgg_selector,
                    R.drawable.home_menu_item_cptc_selector,
                    R.drawable.home_menu_item_bycx_selector,
                    R.drawable.home_menu_item_cpda_selector,
                    R.drawable.home_menu_item_wdcx_selector,
                    R.drawable.home_menu_item_yhwh_selector,
                    R.drawable.home_menu_item_fwrz_selector,
                    R.drawable.home_menu_item_spyw_selector,
                    R.drawable.home_menu_item_yngz_selector,
                    R.drawable.home_menu_item_ecard_selector
            };
            texts = new String[]{getStringById(R.string.home_menu_item_yhhd),
                    getStringById(R.string.home_menu_item_cx),
                    getStringById(R.string.home_menu_item_xxgg),
                    getStringById(R.string.home_menu_item_cptc),
                    getStringById(R.string.home_menu_item_bycx),
                    getStringById(R.string.home_menu_item_cpda),
                    getStringById(R.string.home_menu_item_wdcx),
                    getStringById(R.string.home_menu_item_yhwh),
                    getStringById(R.string.home_menu_item_fwcx),
                    getStringById(R.string.home_menu_item_spyw),
                    getStringById(R.string.home_menu_item_yngz),
                    getStringById(R.string.home_menu_item_ecard)
            };
            classes = new Class[]{UserInteractionActivity.class,
                    QueryActivity.class,
                    FactoryInfoActivity.class,
                    ProductPhotoAlbumActivity.class,
                    EngineUsageActivity.class,
                    ProductBJRecordActivity.class,
                    NearByActivity.class,
                    UserMgrActivity.class,
                    FWEngineActivity.class,
                    ClaimActivity.class,
                    null,
                    EcardActivity.class
            };
        }

        // In every menu variant the third entry is xxgg, which UnreadCountAction relies on when it
        // looks up grid child 2.
        myAdapter = new HomeMenuAdapter(getActivity(),
                R.layout.activity_home_menu_item,
                new int[]{R.id.llMenuItem, R.id.tvMenuItem},
                R.drawable.home_menu_item_bg_selector,
                images,
                texts,
                classes
        );
        gvMenu.setAdapter(myAdapter);

        // 实例化ServiceConnection
        sc = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder from BackgroundService is cast to ServiceBinder to reach the service
                // instance.
                ServiceBinder binder = (ServiceBinder) service;
                backgroundService = (BackgroundService) binder.getService();
                // Registration is repeated here because binding completes asynchronously. If
                // onResume ran before the connection arrived, it saw a null service and registered
                // nothing. The listener is added only while resumed, which matches the removal in
                // onPause.
                backgroundService.removeBackgroundListener(unreadCountAction);
                if (isResumed()) {
                    backgroundService.addBackgroundListener(unreadCountAction);
                }
            }
        };

        // 绑定服务
        getActivity().bindService(new Intent(getActivity(), BackgroundService.class), sc, Context.BIND_AUTO_CREATE);


    }

    /**
     * Receives unread-count changes from BackgroundService. It saves the count under "NewsCount"
     * and updates the badge on the third grid cell.
     */
    private class UnreadCountAction extends BackgroundService.OnBackgroundAdapter {

        @Override
        public void onUnreadCount(int prevCount, int unreadCount) {
            String newsCountS = String.valueOf(unreadCount);
            MyApp.shared.saveValueByKey("NewsCount", newsCountS);
            // getChildAt(2) returns the third attached child view of the grid. It is null while
            // that cell has no view, and then only the stored count changes.
            View vi = gvMenu.getChildAt(2);
            if (vi != null) {
                TextView tvNumber = (TextView) vi.findViewById(R.id.tvNumber);
                TextView tv = (TextView) vi.findViewById(R.id.tvMenuItem);
                // The badge appears only for a nonzero count and only if the cell's label equals
                // the xxgg string, so a different item in that slot never gets it. A count of 0
                // hides the badge.
                if (unreadCount != 0 && tv.getText().equals(getString(R.string.home_menu_item_xxgg))) {
                    tvNumber.setText(newsCountS);
                    tvNumber.setVisibility(View.VISIBLE);
                } else {
                    tvNumber.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View v) {
        // 获取控件对象
        ivUser = this.imageViewInit(v, R.id.ivUser);
        vpGuid = (ViewPager) v.findViewById(R.id.vpGuid);
        llGudidPointGroup = (ViewGroup) v.findViewById(R.id.llGudidPointGroup);

        // Two fixed ad images form the carousel pages; their count decides how many indicator dots
        // are made and where viewOption wraps.
        ArrayList<View> views = new ArrayList<View>();
        ImageView image1 = new ImageView(getActivity());
        image1.setImageResource(R.drawable.img_ad0);
        views.add(image1);
        ImageView image2 = new ImageView(getActivity());
        image2.setImageResource(R.drawable.img_ad1);
        views.add(image2);


        // 设置导航图标
        imageViews = new ImageView[views.size()];
        // Dots are added to llGudidPointGroup in page order, with margins in pixels. The first dot
        // starts highlighted because the pager opens on page 0.
        for (int i = 0; i < views.size(); i++) {
            imageViews[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(3, 0, 2, 0);
            imageViews[i].setLayoutParams(params);
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.point_show);
            } else {
                imageViews[i].setImageResource(R.drawable.point_normal);
            }
            llGudidPointGroup.addView(imageViews[i]);
        }

        // 设置适配
        // 需要一个 PagerAdapter 内容来进行适配
        vpGuid.setAdapter(new GuidePageAdapter(views));
        // 需要设置页面切换监听事件。用于设置导航图标的动态效果
        vpGuid.setOnPageChangeListener(new GuidePageChangeListener());

        // 开启自动循环轮播线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts the current index to mHandler, then viewOption advances it and
                // sleeps 3000 ms. With two pages the posted indices run 0, 1, 0, 1, the first at
                // once and then one every three seconds. The page change itself happens on the
                // handler's thread, not on this one.
                while (true) {
                    mHandler.sendEmptyMessage(currentItem.get());
                    viewOption();
                }
            }
        }).start();


        // 获取控件对象
        gvMenu = this.gridViewInit(v, R.id.gvMenu);
        // 执行初始化操作
        initWidget();
    }

    @Override
    protected void setListener() {
        ivUser.setOnClickListener(this);
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, normally the
     * main thread, where changing the ViewPager page is allowed. sendEmptyMessage leaves obj null,
     * so every carousel message passes the check, and the page index travels in what. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj == null) {
                vpGuid.setCurrentItem(msg.what);
            }
            return false;
        }
    });

    /**
     * Advances currentItem by one and wraps it back by the page count when it passes the last
     * index, then blocks the calling thread for three seconds. Example with 2 dots: 1 becomes 2,
     * which exceeds 1, so 2 - 2 gives 0. An interrupt only cuts the sleep short and is otherwise
     * ignored.
     */
    private void viewOption() {
        currentItem.incrementAndGet();
        if (currentItem.get() > imageViews.length - 1) {
            currentItem.addAndGet(-imageViews.length);
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Serves the prebuilt page views. The object for each page is the view itself, added to the
     * pager when instantiated and removed when destroyed.
     */
    private class GuidePageAdapter extends PagerAdapter {
        ArrayList<View> views;

        // 通过一个集合类型的数据 注册适配器
        public GuidePageAdapter(ArrayList<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            // The page count comes from the list passed in, here the two ad images.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity comparison is enough because instantiateItem returns the very view it
            // added to the container.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Highlights the selected dot and resets every other dot to normal. It also stores the
         * position in currentItem, so the automatic carousel continues from the page the user
         * swiped to.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                currentItem.set(position);
                imageViews[position].setImageResource(R.drawable.point_show);
                if (position != i) {
                    imageViews[i].setImageResource(R.drawable.point_normal);
                }
            }
        }

    }


}
