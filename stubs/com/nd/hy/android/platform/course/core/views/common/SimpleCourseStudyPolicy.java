// Stand-in for the course platform SDK: the part and chapter row holders of the catalogue.
package com.nd.hy.android.platform.course.core.views.common;

import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.views.content.BaseStudyViewHolder;

public class SimpleCourseStudyPolicy {

    public static class PartViewHolder extends BaseStudyViewHolder<Object> {
        private TextView mTvTitle;

        public PartViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_catalog_title);
        }

        @Override
        public void onPopulateView(int position, CatalogListItem<Object> catalogListItem) {
            itemView.setTag(catalogListItem);
            mTvTitle.setText(catalogListItem == null ? "" : catalogListItem.getTitle());
        }
    }

    public static class ChapterViewHolder extends PartViewHolder {
        public ChapterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
