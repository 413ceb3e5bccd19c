/** Stand-in for Baidu map SDK OverlayOptions: the description of an overlay to add. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
