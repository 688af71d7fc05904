/*
 * Response model for a list of fire facility types, each an id and a name; only the list entries
 * are Serializable.
 */
package com.grid.client.api.response

import framework.hz.salmon.retrofit.BaseResponse
import java.io.Serializable

class GetDeviceTypeResponse : BaseResponse() {
    var data: DataBean? = null

    class DataBean {
        var fire_facility_type_list: List<FireFacilityTypeListBean>? = null

        class FireFacilityTypeListBean : Serializable {
            var id: Int = 0
            var facility_type_name: String? = null
        }
    }
}
