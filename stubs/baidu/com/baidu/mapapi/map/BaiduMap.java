/*
 * Stand-in for the Baidu map SDK (not available here): the map behind a MapView. It keeps the
 * zoom and centre, puts the markers and the one info window into the MapView as views, and calls
 * the marker click listener when a marker is clicked. There are no tiles, no location layer
 * data and no dragging.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final MapView mapView;
	float zoom = 12f;
	LatLng center = new LatLng(39.915, 116.404);
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		mapView.requestLayout();
	}

	/** No location data is ever given to this map, so the location layer has nothing to show. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mapView.addMarkerView((Marker) overlay);
		return overlay;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Markers cannot be dragged on this map, so the listener is never called. */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	/** Shows the window's view on the map, in place of the one shown before. */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = window;
		mapView.addInfoWindowView(window);
	}

	/** Removes every marker and the info window. */
	public void clear() {
		infoWindow = null;
		mapView.removeAllViews();
	}

	void markerClicked(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}
}
