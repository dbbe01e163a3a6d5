// Stand-in for the Baidu map SDK's GeoCodeResult: never produced, the geocoder has no service.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
