/** Stand-in for Baidu map SDK Marker: an icon at a position, shown as a tappable child view of the MapView. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final Bundle extraInfo;
    final ImageView view;

    Marker(LatLng position, Bundle extraInfo, ImageView view) {
        this.position = position;
        this.extraInfo = extraInfo;
        this.view = view;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }
}
