/*
 * Pairs one goods id and its support result with a flag recording whether the check was made.
 */
package com.lanvario.bean;

/**
 * 一件商品的"能否存入"结果，以及是否已点过查询。
 */
public class IsClickModel {

    /**
     * Set only by the constructors; the default constructor leaves it false.
     */
    private boolean clicked;
    private String skuId;
    private boolean isSupport;

    public IsClickModel() {
    }

    /**
     * Copies skuId and isSupport out of the parsed model; a null model throws a
     * NullPointerException.
     */
    public IsClickModel(boolean clicked, IsCollectModel model) {
        this.clicked = clicked;
        this.skuId = model.getSkuId();
        this.isSupport = model.getIsSupport();
    }

    public boolean isClicked() { return clicked; }
    public String getSkuId() { return skuId; }
    public void setSkuId(String skuId) { this.skuId = skuId; }
    public boolean getIsSupport() { return isSupport; }
    public void setIsSupport(boolean isSupport) { this.isSupport = isSupport; }
}
