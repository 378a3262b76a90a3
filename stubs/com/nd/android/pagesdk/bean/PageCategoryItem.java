// Stand-in for the "my page" menu SDK's bean: a menu item (name and the page it targets).
package com.nd.android.pagesdk.bean;

public class PageCategoryItem {
    public String itemName;
    public String targetUri;

    public String getItemName() {
        return itemName;
    }

    public String getTargetUri() {
        return targetUri;
    }
}
