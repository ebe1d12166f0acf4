// Stand-in for the QuickSDK channel SDK (sign-in and billing service): the order the game pays for.
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID, goodsName, goodsDesc, goodsID, extrasParams;
    private int count;
    private double amount;

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "cpOrderID=" + cpOrderID + ",goodsID=" + goodsID + ",goodsName=" + goodsName + ",goodsDesc=" + goodsDesc
                + ",count=" + count + ",amount=" + amount + ",extrasParams=" + extrasParams;
    }
}
