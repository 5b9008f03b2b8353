/*
 * Draws a driving route between two points passed as intent extras and shows its length doubled,
 * in kilometres. initView reads the extras, creates the RoutePlanSearch with this activity as
 * listener and calls searchRoute; the answer arrives in onGetDrivingRouteResult. When the
 * "sendDistance" extra is "0", the distance is first posted to arriveLong.do with the "billNo"
 * extra, the route result is kept, and mHandler draws it once a message with what 200 arrives.
 * Otherwise the route is drawn at once.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.ThreadUtils;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 闪电侠外勤路径
 */
public class OutPathActivity extends AppBaseActivity implements OnGetRoutePlanResultListener {

	private MapView mapView;
	private BaiduMap mBaiduMap = null;
	/**
	 * Created in initView and destroyed in onDestroy, so initView must have run before the
	 * activity is destroyed.
	 */
	private RoutePlanSearch mSearch = null;
	private LinearLayout llDetails;
	private RouteLine route = null;
	/**
	 * Intent extras with startLat, startLng, endLat, endLng, sendDistance and billNo; when null,
	 * no search is started.
	 */
	private Bundle mBundle = null;
	private TextView tvDistance;
	/**
	 * Route waiting to be drawn until the server's reply arrives; only set in the "sendDistance"
	 * "0" branch.
	 */
	private DrivingRouteResult mDrivingRouteResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_out_path);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_wcfw), true, false, 0, null);
		mBundle = this.getIntent().getExtras();
		mapView=(MapView) findViewById(R.id.mapView);
		llDetails=linearLayoutInit(R.id.llDetails);
		tvDistance=textViewInit(R.id.tvDistance);
		
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapStatus(msu);
		//1.创建路线规划检索实例
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		this.searchRoute();
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result shows the toast and stops. A non-null failed result shows the toast and
		// falls through, where only NO_ERROR does anything further.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(OutPathActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			//起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			llDetails.setVisibility(View.VISIBLE);
			DecimalFormat df=new DecimalFormat("######0.00");
			// Only the first returned route line is used, both for the distance and the drawing.
			route = result.getRouteLines().get(0);
			// Route length is doubled and divided by 1000, so 12345 gives 24.69; the pattern keeps
			// two decimals, so 500 gives "1.00".
			String distance=df.format(route.getDistance()*2.0/1000.0);
			tvDistance.setText(new StringBuilder(String.valueOf(distance)).append("公里").toString());
			if (mBundle.getString("sendDistance").equals("0")) {
				MyDialog.showProgressDialog(this, "", "正在进行路径规划……");
				Map<String, String> params = new HashMap<>();
				params.put("Username", MyApp.shared.getValueByKey("userName"));
				params.put("Password", MyApp.shared.getValueByKey("password"));
				params.put("dispatchNo", mBundle.getString("billNo"));
				params.put("slong", distance);

				BaseRunnable baseRunnable = new BaseRunnable(OutPathActivity.this,mHandler);
				baseRunnable.setParams(params);
				baseRunnable.setTargetUrl("arriveLong.do");
				// Runs on the shared executor; its reply reaches mHandler, which closes the
				// progress dialog and, on 200, draws the saved route.
				ThreadUtils.getExecutorInstance().execute(baseRunnable);
				mDrivingRouteResult = result;
			}else {
				// The overlay also becomes the marker click listener, then adds the route and
				// zooms the map to fit it.
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}
	
	private void searchRoute(){
		if (mBundle!=null) {
			
			
			String startLng = mBundle.getString("startLng");
			String startLat = mBundle.getString("startLat");
			String endLng = mBundle.getString("endLng");
			String endLat = mBundle.getString("endLat");
			// LatLng takes latitude first; the extras hold latitude and longitude as separate
			// strings that are parsed to doubles.
			LatLng startlatLng = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLng));
			LatLng endlatLng = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
			PlanNode stNode = PlanNode.withLocation(startlatLng);
			PlanNode enNode = PlanNode.withLocation(endlatLng);
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		}
	}
	
	/**
	 * Returning null for the start and terminal icons leaves those markers to
	 * DrivingRouteOverlay's own handling.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay{

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}
	
	
	private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        	// Every reply first closes the progress dialog opened before the upload.
        	MyDialog.dismissProgressDialog();
            switch (msg.what)
            {
                case AppConfig.STATUS_ERROR9:
                	MyDialog.showToast(OutPathActivity.this, (String)msg.obj);
                	break;
                case AppConfig.STATUS_ERROR1:
                case AppConfig.STATUS_ERROR2:
                    // For these errors obj is a String array whose first entry is the message;
                    // STATUS_ERROR9 carries a plain String.
                    String[] array = (String[])msg.obj;
                    MyDialog.showToast(OutPathActivity.this, array[0]);
                    break;
                case 200://绘制驾车路线
                    // Draws the result kept in onGetDrivingRouteResult; without one, a 200 reply
                    // draws nothing.
                    if (mDrivingRouteResult != null) {
                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(mDrivingRouteResult.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    }
                    break;
            }
            return false;
		}
   });
}
