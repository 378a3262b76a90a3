// Stand-in for the backpack server behind the backpack SDK's item service: the signed-in user's
// items, kept in memory, seeded from stubs/data/backpack.json at the first call after each start of
// the app.
package com.nd.android.backpacksystem.sdk.service;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.nd.android.backpacksystem.sdk.bean.Item;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ItemService {

    private static class Store {
        List<Item> items;
    }

    private Context mApplication;
    private Store mStore;

    public synchronized Item getItem(int itemId) throws DaoException {
        for (Item item : mine()) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    /** The user's items of {@code type}, from {@code offset}, at most {@code limit}. */
    public synchronized List<Item> getItemList(int type, int offset, int limit) throws DaoException {
        List<Item> found = new ArrayList<>();
        for (Item item : mine()) {
            if (item.getType() == type) {
                found.add(item);
            }
        }
        int from = Math.min(found.size(), offset);
        return found.subList(from, Math.min(found.size(), from + limit));
    }

    public synchronized int getItemCountById(int itemId) throws DaoException {
        Item item = getItem(itemId);
        return item != null ? item.getAmount() : 0;
    }

    /** Uses one item of {@code type} (a lottery ticket of that pool). */
    public synchronized void useItemOfType(int type) throws DaoException {
        for (Item item : mine()) {
            if (item.getType() == type && item.getAmount() > 0) {
                item.setAmount(item.getAmount() - 1);
                return;
            }
        }
        String message = "No item of type " + type + " left";
        throw new DaoException(403, message, new ExtraErrorInfo("BACKPACK/ITEM_NOT_ENOUGH", message));
    }

    private List<Item> mine() throws DaoException {
        Context application = AppFactory.instance().getApplicationContext();
        try {
            if (mStore == null || mApplication != application) {
                mStore = new ObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE)
                        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                        .readValue(new File("stubs/data/backpack.json"), Store.class);
                mApplication = application;
            }
        } catch (IOException e) {
            throw new DaoException(500, e.getMessage());
        }
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new DaoException(401, "Not signed in");
        }
        List<Item> mine = new ArrayList<>();
        for (Item item : mStore.items) {
            if (item.getUid() == user.getUser().getUid()) {
                mine.add(item);
            }
        }
        return mine;
    }
}
