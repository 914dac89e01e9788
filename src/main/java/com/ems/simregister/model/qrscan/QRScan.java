package com.ems.simregister.model.qrscan;

import java.util.List;

import unnamed.Expose;
import unnamed.SerialName;

public class QRScan {

    /**
     * The explicit null matches the default, so the list is null, not empty, until it is set.
     */
    @SerialName("Customers")
    @Expose
    private List<QRScanResult> customers = null;

    public List<QRScanResult> getCustomers() {
        return customers;
    }

    public void setCustomers(List<QRScanResult> customers) {
        this.customers = customers;
    }

}
