/*
 * Carries the page content returned inside the GetHomePageInfoResult envelope: institute name,
 * client logo and text, before- and after-login information, desktop HTML and image, plus Success,
 * Message, ExceptionDetail, IsDeleted, IsSelected and UniqueId. Each field is bound to its
 * capitalised JSON key by @SerializedName and only passes data through getters and setters, with
 * no validation or defaults.
 */
package com.ems.simregister.model.namelogo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNameLogoResult {

    @SerializedName("AfterLoginInformation")
    @Expose
    private String afterLoginInformation;
    @SerializedName("BeforeLoginInformation")
    @Expose
    private String beforeLoginInformation;
    @SerializedName("ClientLogo")
    @Expose
    private String clientLogo;
    @SerializedName("ClientLogoText")
    @Expose
    private String clientLogoText;
    /**
     * DesktopHTML and the image strings are stored exactly as received; nothing here escapes,
     * decodes or checks their content before callers render or load them.
     */
    @SerializedName("DesktopHTML")
    @Expose
    private String desktopHTML;
    @SerializedName("DesktopImage")
    @Expose
    private String desktopImage;
    @SerializedName("DesktopImageText")
    @Expose
    private String desktopImageText;
    /**
     * Typed as Object, so Gson fills it with whatever generic structure the JSON holds (a map for
     * an object, a list for an array, a Double for a number, a String, or null), and callers must
     * check the runtime type before using it.
     */
    @SerializedName("ExceptionDetail")
    @Expose
    private Object exceptionDetail;
    @SerializedName("InstituteName")
    @Expose
    private String instituteName;
    /**
     * Boolean wrappers, not primitives: a missing or null key leaves them null, so unboxing them
     * in a condition throws NullPointerException unless they are checked first.
     */
    @SerializedName("IsDeleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("IsSelected")
    @Expose
    private Boolean isSelected;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("UniqueId")
    @Expose
    private String uniqueId;

    public String getAfterLoginInformation() {
        return afterLoginInformation;
    }

    public String getBeforeLoginInformation() {
        return beforeLoginInformation;
    }

    public String getClientLogo() {
        return clientLogo;
    }

    public String getClientLogoText() {
        return clientLogoText;
    }

    public String getDesktopHTML() {
        return desktopHTML;
    }

    public String getDesktopImage() {
        return desktopImage;
    }

    public String getDesktopImageText() {
        return desktopImageText;
    }

    public Object getExceptionDetail() {
        return exceptionDetail;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setAfterLoginInformation(String afterLoginInformation) {
        this.afterLoginInformation = afterLoginInformation;
    }

    public void setBeforeLoginInformation(String beforeLoginInformation) {
        this.beforeLoginInformation = beforeLoginInformation;
    }

    public void setClientLogo(String clientLogo) {
        this.clientLogo = clientLogo;
    }

    public void setClientLogoText(String clientLogoText) {
        this.clientLogoText = clientLogoText;
    }

    public void setDesktopHTML(String desktopHTML) {
        this.desktopHTML = desktopHTML;
    }

    public void setDesktopImage(String desktopImage) {
        this.desktopImage = desktopImage;
    }

    public void setDesktopImageText(String desktopImageText) {
        this.desktopImageText = desktopImageText;
    }

    public void setExceptionDetail(Object exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
