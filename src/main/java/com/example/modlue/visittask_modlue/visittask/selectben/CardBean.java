package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * One item of a drop-down picker: number, text shown (cardNo) and its value.
 */
public class CardBean {
    public int id;
    public String cardNo;
    public String value;

    public CardBean(int id, String cardNo, String value) {
        this.id = id;
        this.cardNo = cardNo;
        this.value = value;
    }

    public String getCardNo() {
        return cardNo;
    }

    @Override
    public String toString() {
        return cardNo;
    }
}
