// Stand-in for the backpack (item) SDK's entry: its item service, working in-process.
package com.nd.android.backpacksystem.sdk;

import com.nd.android.backpacksystem.sdk.service.ItemService;

public class BackpackManager {

    private static final BackpackManager INSTANCE = new BackpackManager();

    private final ItemService mItemService = new ItemService();

    public static BackpackManager getInstance() {
        return INSTANCE;
    }

    public ItemService getItemService() {
        return mItemService;
    }
}
