/*
 * Describes one customer from the Customers array: name, school id, product type, customer id,
 * logo path, a web service address and the ForgorPassword value, each bound to its JSON key and
 * passed only through getters and setters.
 */
package com.ems.simregister.model.qrscan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRScanResult {

    @SerializedName("ForgorPassword")
    @Expose
    private String forgorPassword;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * ProductType and CustomerId are Integer wrappers that stay null when the key is missing, so
     * callers must null-check before unboxing to int.
     */
    @SerializedName("ProductType")
    @Expose
    private Integer productType;
    @SerializedName("SchoolId")
    @Expose
    private String schoolId;
    @SerializedName("LogoPath")
    @Expose
    private String logoPath;
    /**
     * The URL is kept as a raw string with no format check or trailing-slash handling, so any
     * joining with request paths depends on the stored text.
     */
    @SerializedName("WebServiceURL")
    @Expose
    private String webServiceURL;
    @SerializedName("CustomerId")
    @Expose
    private Integer customerId;

    public Integer getCustomerId() {
        return customerId;
    }

    public String getForgorPassword() {
        return forgorPassword;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getName() {
        return name;
    }

    public Integer getProductType() {
        return productType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getWebServiceURL() {
        return webServiceURL;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setForgorPassword(String forgorPassword) {
        this.forgorPassword = forgorPassword;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setWebServiceURL(String webServiceURL) {
        this.webServiceURL = webServiceURL;
    }

}
