/*
 * Plain data holder for one company and one of its contacts: the company's id and name, a phone
 * number, the contact's id and name, and a selection flag. Each field has a getter and setter,
 * nothing is validated, and every string stays null until it is set.
 */
package com.example.administrator.bangya.callcenter.bean;

public class CompanyItem {
    private String companyId;
    private String companyName;
    /**
     * Starts false; its accessors are isSelect and setSelect rather than a get/set pair.
     */
    private boolean isSelect;
    private String phone;
    private String contactorId;
    private String contactorName;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getContactorId() {
        return contactorId;
    }

    public void setContactorId(String contactorId) {
        this.contactorId = contactorId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getContactorName() {
        return contactorName;
    }

    public void setContactorName(String contactorName) {
        this.contactorName = contactorName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
