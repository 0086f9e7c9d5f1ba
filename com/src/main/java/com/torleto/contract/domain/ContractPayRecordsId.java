package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 付款记录ID
 */
public class ContractPayRecordsId implements Serializable{
    private static final long serialVersionUID = -3784469669439803551L;
    /** 合同付款记录UID */
    private String payRecordsUid;
    /** 付款计划 */
    private ContractPayPlan contractPayPlan;

    public String getPayRecordsUid() {
        return payRecordsUid;
    }

    public void setPayRecordsUid(String payRecordsUid) {
        this.payRecordsUid = payRecordsUid;
    }

    public ContractPayRecordsId() {
    }

    /**
     * Leaves payRecordsUid null; set it afterwards if it is needed.
     */
    public ContractPayRecordsId(ContractPayPlan contractPayPlan) {
        this.contractPayPlan = contractPayPlan;
    }

    public ContractPayPlan getContractPayPlan() {
        return contractPayPlan;
    }

    public void setContractPayPlan(ContractPayPlan contractPayPlan) {
        this.contractPayPlan = contractPayPlan;
    }

    /** The pay plan and the record uid are compared; the plan must be non-null on both sides. */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof ContractPayRecordsId)) {
            return false;
        }
        ContractPayRecordsId castOther = (ContractPayRecordsId) other;
        // payRecordsUid is compared too, so two records under the same plan keep distinct ids.
        // The plan compares by reference, as ContractPayPlan keeps
        // Object's equals.
        return this.getContractPayPlan() != null && castOther.getContractPayPlan() != null
                && this.getContractPayPlan().equals(castOther.getContractPayPlan())
                && (this.getPayRecordsUid() == null ? castOther.getPayRecordsUid() == null
                        : this.getPayRecordsUid().equals(castOther.getPayRecordsUid()));
    }

    @Override
    public int hashCode() {
        // The hash uses the plan and the record uid, matching equals. Null for both yields 17*37*37 = 23273.
        int result = 17;
        result = 37 * result + (getContractPayPlan() == null ? 0 : this.getContractPayPlan().hashCode());
        result = 37 * result + (getPayRecordsUid() == null ? 0 : this.getPayRecordsUid().hashCode());
        return result;
    }
}
