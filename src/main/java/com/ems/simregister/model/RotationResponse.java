/*
 * Wraps the list of rotation entries found under the JSON key "result"; the list is null until set
 * or deserialized.
 */
package com.ems.simregister.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RotationResponse {
    @SerializedName("result")
    private List<RotationItemResponse> responseList;

    public List<RotationItemResponse> getResponseList() {
        return responseList;
    }

    public void setResponseList(List<RotationItemResponse> responseList) {
        this.responseList = responseList;
    }
}
