// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change to apply to a map's status.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    /** The status after this change, for a map showing {@code current} on a view of w x h pixels. */
    abstract MapStatus apply(MapStatus current, int w, int h);
}
