// Stand-in for the backpack SDK's item: how many of an item (e.g. lottery tickets of a pool type) a
// user holds.
package com.nd.android.backpacksystem.sdk.bean;

public class Item {

    private long uid;
    private int itemId;
    private int type;
    private int amount;

    public long getUid() {
        return uid;
    }

    public int getItemId() {
        return itemId;
    }

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
