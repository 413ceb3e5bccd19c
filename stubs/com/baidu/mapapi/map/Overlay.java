/** Stand-in for Baidu map SDK Overlay: something placed on the map. */
package com.baidu.mapapi.map;

public class Overlay {
}
