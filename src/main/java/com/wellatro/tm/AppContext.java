package com.wellatro.tm;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellatro.tm.db.DatabaseHelper;
import com.wellatro.tm.entity.ConfigEntity;
import com.wellatro.tm.entity.MovieDetailEntity;
import com.wellatro.tm.entity.UserInfoEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application named in the manifest. onCreate asks the location client for the phone's place,
 * opens the config table, loads the saved login (its first row) and starts the image loader; the
 * statics below are what the screens share.
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** 登录配置，uid 为空表示未登录 */
	public static ConfigEntity config;
	/** 当前用户信息 */
	public static UserInfoEntity mUserInfoEntity;
	/** 打开的页面，退出时逐个关闭 */
	public static List<Activity> activityList;
	/** 购票流程的页面 */
	public static List<Activity> activityList2;
	/** 定位城市（定位到之前为空） */
	public static String city;
	/** 定位纬度、经度，定位的地点 */
	public static String latitude;
	public static String longitude;
	public static String cinema_location;
	public static String VersionNumber;
	/** 推送 token，没有推送服务时为空 */
	public static String DEVICE_TOKEN;
	public static MovieDetailEntity movieDetailEntity;

	public static AppContext getInstance() {
		return instance;
	}

	public static void addActivity2(Activity activity) {
		activityList2.add(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		activityList = new ArrayList<Activity>();
		activityList2 = new ArrayList<Activity>();
		city = "";
		latitude = "";
		longitude = "";
		cinema_location = "";
		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The screens compare the city without its 市, as the city list names it.
				String name = location.getCity();
				city = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
				cinema_location = location.getLocationDescribe();
			}
		});
		locationClient.start();
		DEVICE_TOKEN = "";
		mUserInfoEntity = new UserInfoEntity();
		mUserInfoEntity.address = mUserInfoEntity.new address();
		config = new ConfigEntity();
		try {
			U.daoConfig = new DatabaseHelper(this).getDao(ConfigEntity.class);
			List<ConfigEntity> configs = U.daoConfig.queryForAll();
			if (configs.size() > 0) {
				config = configs.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			VersionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
