/* Stand-in for the Baidu map SDK's base-map POI given to OnMapClickListener.onMapPoiClick (the vendor SDK is not
 * served here). The plain surface of MapView has no base-map POIs, so none is ever made. */
package com.baidu.mapapi.map;

public class MapPoi {
}
