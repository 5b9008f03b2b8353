/*
 * Shows the user's stored position and nearby users on a Baidu map, filtered by a distance picked
 * in a spinner. initView builds the views, fills the spinner, sets the map zoom and click
 * listeners, then draws the user's own marker; setListener attaches the spinner listener. Each
 * selection converts kilometres to metres and calls loadNearByUser, which clears the map, redraws
 * the own marker and requests getUsersInADistanceAction.do on a background thread. mHandler turns
 * the JSON reply into markers carrying each user's fields in a Bundle, and a marker tap copies
 * that Bundle into the details panel.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近网点
 * 
 */

public class NearByActivity extends AppBaseActivity implements AdapterView.OnItemSelectedListener{

	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Bitmap for the user's own position marker, loaded lazily in location() and reused across
	 * redraws; recycled in onDestroy.
	 */
	private BitmapDescriptor mCurrentMarker;	
	/**
	 * Shared icon for every nearby-user marker, loaded on the first successful reply; recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor mBitmapDescriptor;
	private Spinner spnDistance;
	private LinearLayout llDetails;
	private TextView tvName;
	private TextView tvMobileNo;
	private TextView tvNav;
	private TextView tvAddress;
	private TextView tvMaintance;
	/**
	 * Holds "lat,lng" of the last tapped marker; the navigation click builds its geo URI from this
	 * text.
	 */
	private TextView tvLatLng;
	private BaseRunnable mBaseRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nearby);
	}

	@Override
	protected void onPause() {
		// MapView must receive the activity lifecycle calls to pause, resume and free its map.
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
		if (this.mBitmapDescriptor != null) {
			this.mBitmapDescriptor.recycle();
		}
		this.mBitmapDescriptor = null;
		if (this.mCurrentMarker != null) {
			this.mCurrentMarker.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.tvMobileNo:
			// An empty number text does nothing; otherwise CommonHelper.tel receives the text as
			// shown.
			if (!(tvMobileNo.getText().toString().equals(""))) {
				CommonHelper.tel(NearByActivity.this, tvMobileNo.getText().toString()); 
			}
			break;
		case R.id.tvNav:
			try {
                // Builds, for example, geo:31.2,121.4?q=<address> from the tapped marker. If no
                // installed app handles ACTION_VIEW for it, startActivity throws, and the catch
                // logs it and asks the user to install a navigation map app.
                Uri mUri = Uri.parse(String.format("geo:%s?q=%s", tvLatLng.getText().toString(), tvAddress.getText().toString()));
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(mIntent);  
            } catch (Exception e) {
                LogHelper.exportLog("NearByActivity", "onClick", e.getMessage(), false);
                MyDialog.showToast(this, "请先下载具有导航功能的地图APP");
            }
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_network_query), true, false, 0, null);
		spnDistance=spinnerInit(R.id.spnDistance);
		mapView=(MapView) findViewById(R.id.mapView);
		llDetails=linearLayoutInit(R.id.llDetails);
		tvName = textViewInit(R.id.tvName);
		tvMobileNo=textViewInit(R.id.tvMobileNo);
		tvMaintance=textViewInit(R.id.tvMaintance);
		tvAddress=textViewInit(R.id.tvAddress);
		tvNav=textViewInit(R.id.tvNav);
		tvLatLng=textViewInit(R.id.tvLatLng);
		tvMobileNo.setOnClickListener(this);
		tvNav.setOnClickListener(this);

		this.bindDistance();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				 // Markers without extra info, such as the own-position marker added by
				 // location(), fall back to an empty Bundle, so name and address show as empty.
				 Bundle bundle = marker.getExtraInfo();
				 if (bundle==null) {
					bundle = new Bundle();
				}
				 llDetails.setVisibility(View.VISIBLE);
				 tvName.setText(bundle.getString("realName"));
				 tvAddress.setText(bundle.getString("addr"));
				 // For userType "3" or "2" the phone, maintenance and navigation rows are hidden;
				 // for any other type they show the tapped user's data.
				 if (MyApp.shared.getValueByKey("userType").equals("3")||
						 MyApp.shared.getValueByKey("userType").equals("2")) {
					 tvMobileNo.setVisibility(View.GONE);
					 tvMaintance.setVisibility(View.GONE);
					 tvNav.setVisibility(View.GONE);
				}else {
					tvNav.setVisibility(View.VISIBLE);
					tvMobileNo.setVisibility(View.VISIBLE);
					tvMobileNo.setText(bundle.getString("mobile"));
					// A literal "null" string is removed before the empty test, so a value of
					// "null" hides the maintenance row just like a missing one.
					if (!StringHelper.isNullOrEmpty(bundle.getString("maintaincapability", "").replace("null", ""))) {
						tvMaintance.setVisibility(View.VISIBLE);
						tvMaintance.setText(bundle.getString("maintaincapability"));
					} else {
						tvMaintance.setVisibility(View.GONE);
					}
				}
				
				 tvLatLng.setText(new StringBuilder(String.valueOf(marker.getPosition().latitude)).append(",").append(marker.getPosition().longitude).toString());
				 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
				 mBaiduMap.animateMapStatus(u);
				// Returning true consumes the tap after filling the panel and centring the map on
				// the marker.
				return true;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping empty map hides the details panel; POI taps are not handled.
				llDetails.setVisibility(View.GONE);
			}
		});

		// location() uses whatever "userLocation" is already stored and draws nothing when that
		// value is empty.
		MyApp.getInstance().startGetLocation();
		location();
	}
	
	private void location(){
		// The stored value must be "lat,lng"; for example, "31.2,121.4" splits into latitude 31.2
		// and longitude 121.4.
		if (!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userLocation"))) {
			LatLng latLng = null;
			OverlayOptions overlayOptions = null;
			String lat=MyApp.shared.getValueByKey("userLocation").split(",")[0];
			String lng=MyApp.shared.getValueByKey("userLocation").split(",")[1];
			latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(Double.parseDouble(lat))
					.longitude(Double.parseDouble(lng)).build();
			// Sets the map's location data and also adds an icon_geo marker at the same point,
			// then centres the map there.
			mBaiduMap.setMyLocationData(locData);

			if (mCurrentMarker == null) {
				mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
			}
			overlayOptions = new MarkerOptions().position(latLng).icon(mCurrentMarker);
			mBaiduMap.addOverlay(overlayOptions);

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	protected void setListener() {

		spnDistance.setOnItemSelectedListener(this);

	}

	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			// STATUS_ERROR9 carries a String message; the three other error statuses all show the
			// same no-nearby-users toast.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(NearByActivity.this, (String)msg.obj);
				MyDialog.dismissProgressDialog();
				break;
			case AppConfig.STATUS_ERROR3:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR1:
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(NearByActivity.this,getString(R.string.toast_no_peripheral_users));
				break;
			case AppConfig.STATUS_RIGHT:
				// On success obj is a String array whose second entry is the JSON array of users.
				String result = ((String[])msg.obj)[1];
				JSONArray jsonArray = JSONHelper.getJSONArray(result);
				// A null or empty array adds no markers; the dialog is still closed below.
				if (jsonArray!=null && jsonArray.length()>0) {
					LatLng latLng = null;
					OverlayOptions overlayOptions = null;

					if (mBitmapDescriptor == null) {
						mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_normal);
					}

					for (int i =0;i<jsonArray.length();i++){
						JSONObject jsonObject = JSONHelper.getJSONObject(jsonArray,i);
						String userId=JSONHelper.getString(jsonObject,"userid");
						String loginName=JSONHelper.getString(jsonObject,"loginname");
						String realName=JSONHelper.getString(jsonObject,"realname");
						String userType=JSONHelper.getString(jsonObject,"usertype");
						String lat=JSONHelper.getString(jsonObject,"latitude");
						String lng=JSONHelper.getString(jsonObject,"longitude");
						String addr=JSONHelper.getString(jsonObject,"addr");
						String mobile=JSONHelper.getString(jsonObject,"mobile");
						String maintaincapability=JSONHelper.getString(jsonObject,"maintaincapability");

						// The Bundle travels as the marker's extra info and is read back in
						// onMarkerClick. userId, loginName and userType ride along, but the click
						// only reads realName, addr, mobile and maintaincapability.
						Bundle bundle = new Bundle();
						bundle.putString("userId", userId);
						bundle.putString("loginName", loginName);
						bundle.putString("realName", realName);
						bundle.putString("userType", userType);
						bundle.putString("addr", addr);
						bundle.putString("mobile", mobile);
						bundle.putString("maintaincapability", maintaincapability);

						latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

						overlayOptions = new MarkerOptions().position(latLng).icon(mBitmapDescriptor).extraInfo(bundle);

						// Markers go onto the map cleared in loadNearByUser, so each reply
						// replaces the previous set; only the own marker redrawn there remains.
						mBaiduMap.addOverlay(overlayOptions);

					}
				}

				MyDialog.dismissProgressDialog();
				break;
			}

			return false;
		}
	});

	@Override
	public void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		// The item text has its "千米" suffix removed, so "5千米" becomes "5" and then "5000" metres
		// is sent.
		String distance = kiloMetreConvertToMeter(parent.getSelectedItem().toString().replace("千米", ""));
		this.loadNearByUser(distance);
	}

	private String kiloMetreConvertToMeter(String range){
		String distance="";
		if (!StringHelper.isNullOrEmpty(range)) {
			// Multiplies by 1000 and cuts at the last dot, so "0.5" gives "500.0" and then "500";
			// an empty range returns an empty string.
			distance=String.valueOf(Double.valueOf(range)*1000);
			distance=distance.substring(0,distance.lastIndexOf(".")); //去掉小数
		}
		return distance;
	}

	private void bindDistance(){
		String[] array = this.getResources().getStringArray(R.array.array_distance);
		List<String> dataList = new ArrayList<>();
		for (int i =0;i<array.length;i++) {
			dataList.add(array[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(NearByActivity.this,
				R.layout.lorritra_list_item_single_line, dataList);
		spnDistance.setAdapter(adapter);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	private void loadNearByUser(String distance){
		MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));
		// Clearing removes every overlay, so location() is called again to restore the
		// own-position marker before new results arrive.
		mBaiduMap.clear();
		this.location();
		Map<String, String> params = new HashMap<>();
		// Credentials come from the stored values, including the password saved by
		// ModifyPwdActivity.
		params.put("Username", MyApp.shared.getValueByKey("userName"));
		params.put("Password", MyApp.shared.getValueByKey("password"));
		params.put("distance",distance);

		// A fresh BaseRunnable is made per selection, all reporting to the same mHandler.
		mBaseRunnable = new BaseRunnable(NearByActivity.this, mHandler);
		mBaseRunnable.setTargetUrl("getUsersInADistanceAction.do");
		mBaseRunnable.setParams(params);
		new Thread(mBaseRunnable).start();
	}

}
