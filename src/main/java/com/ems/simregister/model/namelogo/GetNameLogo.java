/*
 * Top-level envelope whose single field maps the JSON key "GetHomePageInfoResult" to a
 * GetNameLogoResult, read through getNameLogoResult and replaced through setNameLogoResult.
 */
package com.ems.simregister.model.namelogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNameLogo {

    @SerializedName("GetHomePageInfoResult")
    @Expose
    private GetNameLogoResult getNameLogoResult;

    public GetNameLogoResult getNameLogoResult() {
        return getNameLogoResult;
    }

    public void setNameLogoResult(GetNameLogoResult getNameLogoResult) {
        this.getNameLogoResult = getNameLogoResult;
    }

}
