// Stand-in for the "my page" menu SDK's bean: a page of menu categories.
package com.nd.android.pagesdk.bean;

import java.util.List;

public class PageInfo {
    public List<PageCategory> categories;

    public List<PageCategory> getCategories() {
        return categories;
    }
}
