package com.ems.simregister.model;

import java.util.List;

import unnamed.SerialName;

public class RotationResponse {
    /**
     * Items come under the "result" key, and the list stays null until it is set.
     */
    @SerialName("result")
    private List<RotationItemResponse> responseList;

    public List<RotationItemResponse> getResponseList() {
        return responseList;
    }

    public void setResponseList(List<RotationItemResponse> responseList) {
        this.responseList = responseList;
    }
}
