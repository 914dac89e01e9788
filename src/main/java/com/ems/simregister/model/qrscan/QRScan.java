/*
 * Maps the JSON array under "Customers" to QRScanResult entries; the list stays null, not empty,
 * when that key is absent or null.
 */
package com.ems.simregister.model.qrscan;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRScan {

    @SerializedName("Customers")
    @Expose
    private List<QRScanResult> customers = null;

    public List<QRScanResult> getCustomers() {
        return customers;
    }

    public void setCustomers(List<QRScanResult> customers) {
        this.customers = customers;
    }

}
