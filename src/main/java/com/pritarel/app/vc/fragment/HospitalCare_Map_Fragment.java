/*
 * Shows a map and puts location markers on it. The map view's lifecycle is forwarded from the
 * fragment. When the view is built, two markers are added at fixed coordinates. Each one is added
 * by initMap, which also moves the camera to it, and is kept in markerList. A marker tap is
 * consumed without any visible action.
 */
package com.pritarel.app.vc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pritarel.app.R;

import java.util.ArrayList;

public class HospitalCare_Map_Fragment extends BaseFragment implements
        View.OnClickListener,BaiduMap.OnMarkerClickListener{
    private MapView mMapView ;
    private BaiduMap mBaiduMap ;
    private ArrayList<Marker> markerList = new ArrayList<Marker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_map, null);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Turns on the map's own-location layer and registers this fragment for marker clicks
        // before any marker is added.
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMarkerClickListener(this);
        // Each call moves the camera, so only the last call decides where the map opens. Here that
        // is the second point, at zoom 14. Both markers stay on the map.
        initMap(39.111175,116.422244,null);
        initMap(39.963175,116.400244,null);
    }

    /**
     * The bundle is stored as the marker's extra info. Both current callers pass null, so
     * getExtraInfo on these markers returns nothing.
     */
    private void initMap(double lat,double lng,Bundle bundle){
        LatLng ll = new LatLng(lat, lng);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.map_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap)
                .extraInfo(bundle);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(ll)
                .zoom(14)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // The cast relies on MarkerOptions producing a Marker overlay. The marker is added before
        // the camera moves, so it is already present when the map centres on it.
        markerList.add((Marker)mBaiduMap.addOverlay(option));
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.getExtraInfo();
        // Returning true reports the marker click as handled.
        return true;
    }

    public void setPopTips(double lon,double lat,String name,String address){

    }

    /**
     * The map view is paused, resumed and destroyed together with the fragment, as the Baidu map
     * SDK requires.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();//重新绘制加载地图
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
