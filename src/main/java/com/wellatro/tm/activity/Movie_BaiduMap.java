/*
 * Shows a Baidu map around a cinema, marks the point given by MovieCinemaList's static lat and
 * lon, and offers a transit route through Baidu Maps. onCreate sets zoom 16, adds a marker, starts
 * a reverse geocode for the same point and calls initOverlay. initOverlay adds a draggable marker
 * and recenters the map on a fixed point. Tapping a marker shows an InfoWindow button with the
 * cinema address, and tapping the button launches transit route planning. GeoCoder results clear
 * the map and mark the returned location, and this activity's resume, pause and destroy callbacks
 * drive the MapView.
 */
package com.wellatro.tm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.wellatro.tm.R;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;

public class Movie_BaiduMap extends Activity implements
		OnGetGeoCoderResultListener {
	public Button button;
	// 定义一个弹出的地图详情的view
	InfoWindow mInfoWindow;
	
	private Marker mMarkerA;
	MapView mMapView = null;

	private BaiduMap mBaiduMap;
	/**
	 * The marker icon used in onCreate and initOverlay; onDestroy recycles it.
	 */
	BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	/**
	 * Results arrive through this activity's OnGetGeoCoderResultListener methods.
	 */
	GeoCoder mSearch = null;
	
	double mLat1 = 39.915291;
	double mLon1 = 116.403857;
	double mLat2 = 40.056858;
	double mLon2 = 116.308194;
	private String lon;
	private String lat;
	private String cinemaAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_baidumap);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		// The listener is registered before reverseGeoCode is called below, so the result reaches
		// this activity.
		mSearch.setOnGetGeoCodeResultListener(this);
		
		cinemaAddr = (String) getIntent().getSerializableExtra("cinemaAddr");
		// These strings are parsed by Double.valueOf below. A null value throws
		// NullPointerException and non-numeric text throws NumberFormatException, before any
		// marker is added.
		lon = MovieCinemaList.lon;
		lat = MovieCinemaList.lat;

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		
		System.out.println("==============:"+Double.valueOf(lat)+":"+Double.valueOf(lon));
		
		
		// First marker at the cinema point; initOverlay adds a second, draggable one at the same
		// coordinates.
		LatLng point = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		
		// Float.valueOf parses the same strings at float precision, so ptCenter can differ from
		// point by up to about 0.000002 degrees near 40.
		LatLng ptCenter = new LatLng((Float.valueOf(lat)), (Float.valueOf(lon)));
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

		
		// initOverlay runs before the reverse geocode result arrives, so the later result handler
		// clears its marker too.
		initOverlay();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A new Button is built on each marker tap and carries the cinema address passed
				// in the intent.
				button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setText(cinemaAddr);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ToastUtil.showLong("123");
						startRoutePlanTransit();
					}

					/**
					 * 发起路线规划搜索示例
					 */
					private void startRoutePlanTransit() {
						System.out.println("==========city:"+Double.valueOf(lon)+":"+Double.valueOf(lat));
						// 构建公交综合路线节点信息
						LatLng ptStart = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
						LatLng ptEnd = new LatLng(mLat2, mLon2); // 指定位置（默认北京）
						// 设置公交线路规划节点
						RouteParaOption para = new RouteParaOption()
								.startName("我的位置").endPoint(ptStart)
								.busStrategyType(
										RouteParaOption.EBusStrategyType.bus_recommend_way);
						// Any exception from opening the route is printed and swallowed, so the
						// tap leaves this screen unchanged apart from the toast.
						try {
							BaiduMapRoutePlan.openBaiduMapTransitRoute(para,getBaseContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// 生成一个InfoWindow

				mInfoWindow = new InfoWindow(button, point, -47);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * 初始化覆盖物
	 */
	private void initOverlay() {
		// 添加Marker，支持点击事件
		LatLng llA = new LatLng(Double.valueOf(lat), Double.valueOf(lon));

		// Built at the same parsed lat and lon as the onCreate marker, with a higher zIndex and
		// dragging enabled.
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bitmap)
				.zIndex(9).draggable(true);
		// clearOverlay sets this reference to null again.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

		System.out.println("==========mmarkeer" + ooA.getAnchorX());

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bitmap);

		// Both corners are the same point, so bounds.getCenter() is that point and the next update
		// moves the map center there.
		LatLng southwest = new LatLng(40.059354, 116.315156);
		LatLng northeast = new LatLng(40.059354, 116.315156);
		LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
				.include(southwest).build();

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);

		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {

			}

			public void onMarkerDragEnd(Marker marker) {

			}

			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bitmap.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
		mMapView.onPause();
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// clear removes every overlay on the map, not only mMarkerA.
		mBaiduMap.clear();
		mMarkerA = null;
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// clearOverlay ignores its view argument, so null is passed; initOverlay then re-adds the
		// draggable marker and recenters.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code only shows a toast and leaves the map as it is.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(Movie_BaiduMap.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// On success every overlay is removed and one marker with a fresh icon is placed at the
		// result. The map is then centered there, and the coordinates are shown in a toast.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(Movie_BaiduMap.this, strInfo, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(Movie_BaiduMap.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // This handles the reverse geocode started in onCreate, so the clear removes both markers
        // added there and in initOverlay. Only the marker at the returned location remains.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        Toast.makeText(Movie_BaiduMap.this, result.getAddress(),
                Toast.LENGTH_LONG).show();
	}

	

}
