/*
 * Holds one record's attributes as a flat set of independent properties with a plain getter and
 * setter for each. Every property except picture is typed Visittask_info, and picture is typed
 * Images. Nothing links the fields: there is no constructor, no validation and no derived value,
 * so every field starts null and keeps whatever the last setter call stored, whatever order the
 * calls come in. Getters hand back the exact reference that was set, so later changes made through
 * that reference are also seen through the getter.
 */
package com.example.modlue.visittask_modlue.visittask.visittask_ban;

public class Vistittask_infos {
    /**
     * ptId is declared here but its accessors sit beside ptChild further down; fields and
     * accessors follow no grouping, so find a property by name rather than by position.
     */
    private Visittask_info ptId;

    public Visittask_info getCancelReason() {
        return CancelReason;
    }

    /**
     * The parameter is lower-cased, so the bare CancelReason on the left resolves to the field
     * without this.; giving the parameter the field's exact name would turn this into a
     * self-assignment that leaves the field null, and the same holds for the setters of
     * ProblemDescription, ProblemSolution, Id, BeginTime and EndTime.
     */
    public void setCancelReason(Visittask_info cancelReason) {
        CancelReason = cancelReason;
    }

    /**
     * Because the field name is capitalised, reflection over fields sees the key CancelReason
     * while JavaBeans introspection through getCancelReason sees cancelReason, so a tool that maps
     * by field and one that maps by accessor will disagree on the key.
     */
    private Visittask_info CancelReason;
    private Visittask_info ptChild;

    public Visittask_info getPtThird() {
        return ptThird;
    }

    public void setPtThird(Visittask_info ptThird) {
        this.ptThird = ptThird;
    }

    private Visittask_info ptThird;

    public Visittask_info getProblemDescription() {
        return ProblemDescription;
    }

    public void setProblemDescription(Visittask_info problemDescription) {
        ProblemDescription = problemDescription;
    }

    public Visittask_info getProblemSolution() {
        return ProblemSolution;
    }

    public void setProblemSolution(Visittask_info problemSolution) {
        ProblemSolution = problemSolution;
    }

    public Visittask_info getNote() {
        return note;
    }

    public void setNote(Visittask_info note) {
        this.note = note;
    }

    /**
     * Like CancelReason, this capitalised field gives field-based access the key
     * ProblemDescription and accessor-based access the key problemDescription; ProblemSolution,
     * declared further down, behaves the same way.
     */
    private Visittask_info ProblemDescription;

    public Images getPicture() {
        return picture;
    }

    public void setPicture(Images picture) {
        this.picture = picture;
    }

    /**
     * picture is the only property not typed Visittask_info, so code that handles every property
     * of this class alike has to treat it separately.
     */
    private Images picture;

    public Visittask_info getId() {
        return Id;
    }

    public void setId(Visittask_info id) {
        Id = id;
    }

    /**
     * The getter getId gives the property name id under JavaBeans rules, while the field itself is
     * Id.
     */
    private Visittask_info Id;
    private Visittask_info use;

    private Visittask_info ProblemSolution;
    public Visittask_info getUse() {
        return use;
    }

    public void setUse(Visittask_info use) {
        this.use = use;
    }

    public Visittask_info getAgentId() {
        return agentId;
    }

    public void setAgentId(Visittask_info agentId) {
        this.agentId = agentId;
    }

    private Visittask_info agentId;

    public Visittask_info getCreaterId() {
        return createrId;
    }

    public void setCreaterId(Visittask_info createrId) {
        this.createrId = createrId;
    }

    private Visittask_info createrId;
    public Visittask_info getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Visittask_info companyId) {
        this.companyId = companyId;
    }

    private Visittask_info companyId;

    public Visittask_info getUniqueNumber() {
        return uniqueNumber;
    }

    public void setUniqueNumber(Visittask_info uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    private Visittask_info uniqueNumber;

    public Visittask_info getCompanyName() {
        return companyName;
    }

    public void setCompanyName(Visittask_info companyName) {
        this.companyName = companyName;
    }

    private Visittask_info companyName;

    public Visittask_info getContactor() {
        return contactor;
    }

    public void setContactor(Visittask_info contactor) {
        this.contactor = contactor;
    }

    private Visittask_info contactor;
    public Visittask_info getContactorMethod() {
        return contactorMethod;
    }

    public void setContactorMethod(Visittask_info contactorMethod) {
        this.contactorMethod = contactorMethod;
    }

    private Visittask_info contactorMethod;
    public Visittask_info getProvince() {
        return province;
    }

    public void setProvince(Visittask_info province) {
        this.province = province;
    }

    private Visittask_info province;

    public Visittask_info getCity() {
        return city;
    }

    public void setCity(Visittask_info city) {
        this.city = city;
    }

    private Visittask_info city;

    public Visittask_info getAddress() {
        return address;
    }

    public void setAddress(Visittask_info address) {
        this.address = address;
    }

    private Visittask_info address;

    public Visittask_info getVisitDateTime() {
        return visitDateTime;
    }

    public void setVisitDateTime(Visittask_info visitDateTime) {
        this.visitDateTime = visitDateTime;
    }

    private Visittask_info visitDateTime;
    public Visittask_info getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(Visittask_info beginTime) {
        BeginTime = beginTime;
    }

    private Visittask_info BeginTime;

    public Visittask_info getEndTime() {
        return EndTime;
    }

    public void setEndTime(Visittask_info endTime) {
        EndTime = endTime;
    }

    private Visittask_info EndTime;

    public Visittask_info getServicerId() {
        return servicerId;
    }

    public void setServicerId(Visittask_info servicerId) {
        this.servicerId = servicerId;
    }

    private Visittask_info servicerId;

    public Visittask_info getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(Visittask_info serviceFee) {
        this.serviceFee = serviceFee;
    }

    private Visittask_info serviceFee;

    public Visittask_info getLastServicerId() {
        return lastServicerId;
    }

    public void setLastServicerId(Visittask_info lastServicerId) {
        this.lastServicerId = lastServicerId;
    }

    private Visittask_info lastServicerId;
    public Visittask_info getPtId() {
        return ptId;
    }

    /**
     * Setters store the argument as given, null included, so calling setPtId(null) clears a value
     * set earlier.
     */
    public void setPtId(Visittask_info ptId) {
        this.ptId = ptId;
    }

    public Visittask_info getPtChild() {
        return ptChild;
    }

    public void setPtChild(Visittask_info ptChild) {
        this.ptChild = ptChild;
    }

    /**
     * note is declared here, but its accessors appear up beside getProblemSolution.
     */
    private Visittask_info note;

    public Visittask_info getServiceCardId() {
        return serviceCardId;
    }

    public void setServiceCardId(Visittask_info serviceCardId) {
        this.serviceCardId = serviceCardId;
    }

    private Visittask_info serviceCardId;

    public Visittask_info getPayState() {
        return payState;
    }

    public void setPayState(Visittask_info payState) {
        this.payState = payState;
    }

    private Visittask_info payState;
    public Visittask_info getTaskState() {
        return taskState;
    }

    public void setTaskState(Visittask_info taskState) {
        this.taskState = taskState;
    }

    private Visittask_info taskState;

    public Visittask_info getServiceState() {
        return serviceState;
    }

    public void setServiceState(Visittask_info serviceState) {
        this.serviceState = serviceState;
    }

    private Visittask_info serviceState;

    public Visittask_info getAssigndId() {
        return assigndId;
    }

    public void setAssigndId(Visittask_info assigndId) {
        this.assigndId = assigndId;
    }

    /**
     * The spelling assigndId is the same in the field, the getter and the setter, so both access
     * paths use the key assigndId.
     */
    private Visittask_info assigndId;
}
