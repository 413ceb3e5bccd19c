/**
 * Stand-in for Baidu map SDK BaiduMap (no map tiles are drawn). Each marker is a tappable child ImageView of
 * the MapView (tap = OnMarkerClickListener), the shown InfoWindow one more (tap = its listener). Positions
 * are a flat projection around the map status target: 256 * 2^zoom / 360 px per degree.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener markerClickListener;
    private MapStatus status;
    private InfoWindow infoWindow;
    private ImageView infoView;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        // 只有普通地图
    }

    public void setMyLocationEnabled(boolean enabled) {
        // 不显示定位图层
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Only markers are drawn here; other overlays such as polylines or circles, which the Baidu
     * SDK draws, are dropped and give null.
     */
    public Overlay addOverlay(OverlayOptions options) {
        if (!(options instanceof MarkerOptions)) {
            return null;
        }
        MarkerOptions o = (MarkerOptions) options;
        ImageView iv = new ImageView(mapView.getContext());
        if (o.icon != null) {
            o.icon.applyTo(iv);
        }
        final Marker marker = new Marker(o.position, o.extraInfo, iv);
        iv.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.add(marker);
        mapView.addView(iv, wrap());
        if (infoView != null) {
            infoView.bringToFront(); // 信息窗在最上层
        }
        return marker;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        mapView.requestLayout();
    }

    public void showInfoWindow(final InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        infoView = new ImageView(mapView.getContext());
        if (window.bitmap != null) {
            window.bitmap.applyTo(infoView);
        }
        infoView.setOnClickListener(v -> {
            if (window.listener != null) {
                window.listener.onInfoWindowClick();
            }
        });
        mapView.addView(infoView, wrap());
    }

    public void hideInfoWindow() {
        if (infoView != null) {
            mapView.removeView(infoView);
        }
        infoView = null;
        infoWindow = null;
    }

    void clear() {
        hideInfoWindow();
        for (Marker m : markers) {
            mapView.removeView(m.view);
        }
        markers.clear();
    }

    /** Called from MapView.onLayout. */
    void layoutOverlays(int width, int height) {
        for (Marker m : markers) {
            place(m.view, m.position, 0, width, height);
        }
        if (infoView != null) {
            place(infoView, infoWindow.position, infoWindow.yOffset, width, height);
        }
    }

    // 视图底边中点对准坐标点（再加 yOffset）
    private void place(View v, LatLng p, int yOffset, int width, int height) {
        double x = width / 2.0, y = height / 2.0;
        if (status != null && status.target != null && p != null) {
            double scale = 256 * Math.pow(2, status.zoom) / 360.0;
            x += (p.longitude - status.target.longitude) * scale;
            y -= (p.latitude - status.target.latitude) * scale;
        }
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        int left = (int) Math.round(x - w / 2.0);
        int bottom = (int) Math.round(y) + yOffset;
        v.layout(left, bottom - h, left + w, bottom);
    }

    private static FrameLayout.LayoutParams wrap() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
