/*
 * Tracks the device position as text coordinates, plus the geocoded city and address and a city
 * the user may choose. getLocation first tries each enabled provider's last known fix and stops at
 * the first one it finds. Only if none has a fix does it request a single update from every
 * enabled provider on the main looper. Each fix, cached or new, goes through onLocationChanged.
 * That method replaces the coordinates and, when geocoding returns a result, the city and address.
 */
package com.pritarel.app.model.bean;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * 定位信息：经纬度、所在城市和地址，以及用户选择的城市
 */
public class LocationBean implements LocationListener {
	private Context context;
	/** 定位前默认广州市中心 */
	private String lat = "23.129163";
	private String lng = "113.264435";
	private String cityName;
	private String addrStr;
	private String userSelectedCity;

	public LocationBean(Context context) {
		this.context = context;
	}

	/** 开始定位：先用最近一次的位置，没有就请求一次定位 */
	public void getLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers. An empty list leaves the default
			// coordinates in place.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					onLocationChanged(location);
					return;
				}
			}
			for (String provider : manager.getProviders(true)) {
				// Every enabled provider gets a request, so onLocationChanged can run more than
				// once, and each later fix overwrites the earlier one.
				manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		lat = String.valueOf(location.getLatitude());
		lng = String.valueOf(location.getLongitude());
		try {
			// Coordinates are stored before geocoding. A geocoder failure or an empty result still
			// updates lat and lng, and leaves city and address at their previous values.
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				cityName = addresses.get(0).getLocality();
				addrStr = addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by LocationListener. Status and provider changes are ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** 用户选择的城市，没选时为定位的城市，定位不到为广州市 */
	public String getUserSelectedCity() {
		if (userSelectedCity != null) {
			return userSelectedCity;
		}
		return cityName != null ? cityName : "广州市";
	}

	public void setUserSelectedCity(String userSelectedCity) {
		this.userSelectedCity = userSelectedCity;
	}
}
