// Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode); this stand-in never
// produces one (it has no forward geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
