/*
 * One checked cart item: its goods id and image address, plus the result of a support check and
 * whether that check has been done.
 */
package com.lanvario.bean;

/**
 * 淘宝购物车页中勾选的一件商品：id、图片，及"能否存入"的查询结果（clicked 表示已查过）。
 */
public class CartBean {

    private String goodId;
    private String imageUrl;
    /**
     * Holds the check result; it means something only once clicked is true.
     */
    private boolean flag;
    /**
     * False until a check result has been recorded, so a false flag alone does not mean the item
     * was refused.
     */
    private boolean clicked;

    public String getGoodId() { return goodId; }
    public void setGoodId(String goodId) { this.goodId = goodId; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public boolean isClicked() { return clicked; }
    public void setClicked(boolean clicked) { this.clicked = clicked; }
}
