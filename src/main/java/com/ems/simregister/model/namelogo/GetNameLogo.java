package com.ems.simregister.model.namelogo;

import unnamed.Expose;
import unnamed.SerialName;

public class GetNameLogo {

    /**
     * The key is GetHomePageInfoResult, not the class name, and the field stays null until set.
     */
    @SerialName("GetHomePageInfoResult")
    @Expose
    private GetNameLogoResult getNameLogoResult;

    public GetNameLogoResult getNameLogoResult() {
        return getNameLogoResult;
    }

    public void setNameLogoResult(GetNameLogoResult getNameLogoResult) {
        this.getNameLogoResult = getNameLogoResult;
    }

}
