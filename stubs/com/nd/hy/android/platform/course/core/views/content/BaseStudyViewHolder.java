// Stand-in for the course platform SDK: base of the catalogue row holders; the row's item is kept in
// the row view's tag.
package com.nd.hy.android.platform.course.core.views.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.hy.android.platform.course.core.views.common.CatalogListItem;

public abstract class BaseStudyViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseStudyViewHolder(View itemView) {
        super(itemView);
        onBindView(itemView);
    }

    public abstract void onBindView(View view);

    public abstract void onPopulateView(int position, CatalogListItem<T> catalogListItem);

    /**
     * @return the item the row showed, or null
     */
    public CatalogListItem onViewDetachedFromWindow() {
        Object tag = itemView.getTag();
        return tag instanceof CatalogListItem ? (CatalogListItem) tag : null;
    }
}
