/*
 * Serializable bundle of extra unit details. It holds the building name and height as Strings,
 * plus three nested beans from the API model and response classes: the building structure, an
 * extra tag entry and the parent admin organisation. Because the class is Serializable, writing an
 * instance with Java serialization also requires each non-null nested bean to be serializable, or
 * a NotSerializableException is thrown.
 */
package com.grid.client.model;

import com.grid.client.api.model.UnitDetailBean;
import com.grid.client.api.response.OtherTagInfo;
import com.grid.client.api.response.UnitAdminOrgResp;

import java.io.Serializable;

public class UnitMoreInfoModel implements Serializable {

    private String buildingName;
    private String buildingHeight;
    private UnitDetailBean.BuildingStructureInfoBean buildingStructure;
    private OtherTagInfo.DataBean.UnitTagListBean otherTags;
    /**
     * The parent organisation is one entry from the admin-org list response, not the whole list.
     */
    private UnitAdminOrgResp.DataBean.AdminOrgListBean parentUnit;

    public UnitAdminOrgResp.DataBean.AdminOrgListBean getParentUnit() {
        return parentUnit;
    }

    /**
     * The setter stores the given reference as is, so later changes to that bean show up through
     * getParentUnit.
     */
    public void setParentUnit(UnitAdminOrgResp.DataBean.AdminOrgListBean parentUnit) {
        this.parentUnit = parentUnit;
    }

    public OtherTagInfo.DataBean.UnitTagListBean getOtherTags() {
        return otherTags;
    }

    public void setOtherTags(OtherTagInfo.DataBean.UnitTagListBean otherTags) {
        this.otherTags = otherTags;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingHeight() {
        return buildingHeight;
    }

    public void setBuildingHeight(String buildingHeight) {
        this.buildingHeight = buildingHeight;
    }

    public UnitDetailBean.BuildingStructureInfoBean getBuildingStructure() {
        return buildingStructure;
    }

    public void setBuildingStructure(UnitDetailBean.BuildingStructureInfoBean buildingStructure) {
        this.buildingStructure = buildingStructure;
    }


}
