package com.alvador.fengniao.sdk.framework;

/**
 * What the game pays for. The amount is a whole number of yuan as text, such as "6".
 */
public class PoolPayInfo {

    private String productID;
    private String productName;
    private String amount;
    private String custom;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
