// Stand-in for the "my page" menu SDK's bean: a category of menu items.
package com.nd.android.pagesdk.bean;

import java.util.List;

public class PageCategory {
    public String name;
    public List<PageCategoryItem> itemInfos;

    public List<PageCategoryItem> getItemInfos() {
        return itemInfos;
    }
}
