package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * 下拉选择器的一项：序号、显示文字（cardNo）和对应的值。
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
