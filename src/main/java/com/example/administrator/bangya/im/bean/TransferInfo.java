/*
 * Describes one transfer request entirely as strings: the requesting user's name, the target
 * agent's name and jid, result and sync status, remarks, company and reply. Implementing
 * Serializable lets the object go into an Intent extra or a Bundle, and because every field is a
 * String it serializes without extra code. No serialVersionUID is declared, so the runtime
 * computes one from the class shape, and adding or removing fields changes it. transferCompany has
 * a setter but no getter.
 */
package com.example.administrator.bangya.im.bean;

import java.io.Serializable;

/**
 * 一次转接请求
 */
public class TransferInfo implements Serializable {
    private String transferUserName;
    private String transferServiceName;
    private String transferServiceJid;
    /**
     * Outcome as text; callers compare string values rather than codes.
     */
    private String transferResult;
    private String transferSynStatus;
    /**
     * Free text supplied with the request; nothing here limits its length or content.
     */
    private String transferRemarks;
    private String transferCompany;
    private String transferReply;

    public String getTransferUserName() {
        return transferUserName;
    }

    public void setTransferUserName(String transferUserName) {
        this.transferUserName = transferUserName;
    }

    public String getTransferServiceName() {
        return transferServiceName;
    }

    public void setTransferServiceName(String transferServiceName) {
        this.transferServiceName = transferServiceName;
    }

    public String getTransferServiceJid() {
        return transferServiceJid;
    }

    public void setTransferServiceJid(String transferServiceJid) {
        this.transferServiceJid = transferServiceJid;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public String getTransferSynStatus() {
        return transferSynStatus;
    }

    public void setTransferSynStatus(String transferSynStatus) {
        this.transferSynStatus = transferSynStatus;
    }

    public String getTransferRemarks() {
        return transferRemarks;
    }

    public void setTransferRemarks(String transferRemarks) {
        this.transferRemarks = transferRemarks;
    }

    public void setTransferCompany(String transferCompany) {
        this.transferCompany = transferCompany;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }
}
