/*
 * Stand-in for the Baidu map SDK (not available here): the map's view. Without the map renderer
 * it shows a plain background with each marker as a clickable image and the info window's view,
 * placed at their points by Web Mercator projection around the map's centre at its zoom.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is drawn in the background, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is drawn in the background, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	void addMarkerView(final Marker marker) {
		ImageView icon = new ImageView(getContext());
		if (marker.icon != null) {
			icon.setImageResource(marker.icon.resId);
		}
		icon.setZ(marker.zIndex);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(marker);
			}
		});
		addView(icon, new PointParams(marker.position, marker.anchorX, marker.anchorY, 0));
	}

	void addInfoWindowView(InfoWindow window) {
		float top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			top = Math.max(top, getChildAt(i).getZ());
		}
		// Above every marker.
		window.view.setZ(top + 1);
		addView(window.view, new PointParams(window.position, 0.5f, 1.0f, window.yOffset));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double worldSize = 256 * Math.pow(2, map.zoom);
		double centerX = x(map.center, worldSize);
		double centerY = y(map.center, worldSize);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PointParams params = (PointParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int px = (int) Math.round(getWidth() / 2.0 + x(params.point, worldSize) - centerX);
			int py = (int) Math.round(getHeight() / 2.0 + y(params.point, worldSize) - centerY) + params.yOffset;
			int left = px - (int) (w * params.anchorX);
			int top = py - (int) (h * params.anchorY);
			child.layout(left, top, left + w, top + h);
		}
	}

	private static double x(LatLng point, double worldSize) {
		return (point.longitude + 180) / 360 * worldSize;
	}

	private static double y(LatLng point, double worldSize) {
		double lat = Math.toRadians(point.latitude);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
	}

	/** Where a child goes: its anchor on the point, moved down by yOffset pixels. */
	static class PointParams extends ViewGroup.LayoutParams {
		final LatLng point;
		final float anchorX;
		final float anchorY;
		final int yOffset;

		PointParams(LatLng point, float anchorX, float anchorY, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
			this.yOffset = yOffset;
		}
	}
}
