/*
 * Carries a list of GridNode entries from the tree view library as the data payload of a
 * BaseResponse reply, with plain accessors.
 */
package com.grid.client.api.response;

import framework.hz.salmon.retrofit.BaseResponse;

import java.util.List;

import me.texy.treeview.GridNode;

public class GridInfoResp extends BaseResponse {

    private List<GridNode> data;

    public List<GridNode> getData() {
        return data;
    }

    public void setData(List<GridNode> data) {
        this.data = data;
    }
}
