/*
 * Supplies the evaluation rows for RecyclerViewHeaderFooterAdapter. It builds a RatingViewHolder
 * for each row and fills in the avatar, name, content, date and star rating from its list of
 * EvaluationItem. It keeps its own copy of the list, taken in the constructor and in setDatas, so
 * callers must call setDatas after changing their list and then notify the adapter. A click
 * listener set through setOnItemClickListener is only attached to holders built after it was set.
 */
package com.nd.hy.android.ele.evaluation.view.evaluation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.ele.evaluation.R;
import com.nd.hy.android.ele.evaluation.model.EvaluationResult;
import com.nd.hy.android.ele.evaluation.utils.FromHtmlUtil;
import com.nd.hy.android.ele.evaluation.utils.UCManagerUtil;
import com.nd.hy.android.ele.evaluation.view.callback.OnItemClickListener;
import com.nd.hy.android.ele.evaluation.view.glide.GlideCircleTransform;
import com.nd.hy.android.ele.evaluation.view.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationIntermediary implements RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary<EvaluationIntermediary.RatingViewHolder>
{
    private Context context;

    /**
     * Private copy of the rows. Changes to the caller's list do not show here until setDatas runs.
     */
    private List<EvaluationResult.EvaluationItem> mDatas;

    private OnItemClickListener onItemClickListener;

    public EvaluationIntermediary (Context context, List<EvaluationResult.EvaluationItem> datas)
    {
        this.mDatas = new ArrayList<>(datas);
        this.context = context;
    }

    public void setDatas(List<EvaluationResult.EvaluationItem> datas)
    {
        this.mDatas = new ArrayList<>(datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RatingViewHolder getViewHolder(ViewGroup viewGroup, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(AppContextUtil.getContext());
        View layout = inflater.inflate(R.layout.ele_evaluation_list_item_evaluation, null);
        return new RatingViewHolder(layout);
    }

    @Override
    public void populateViewHolder(RatingViewHolder viewHolder, int position)
    {
        EvaluationResult.EvaluationItem item = mDatas.get(position);
        if(item != null) {
            EvaluationResult.EvaluationUserInfo userInfo = item.getUserInfo();
            if(userInfo != null){

                // The avatar is requested at size 80. A null URL is turned into an empty string,
                // so Glide always gets a non-null string, with the placeholder drawable shown in
                // the image view.
                String url = UCManagerUtil.getAvatarWithUid(userInfo.getUserId(), 80);
                if(url == null){
                    url = "";
                }
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.ele_appraise_default_user_avatar)
                        .transform(new GlideCircleTransform(context))
                        .into(viewHolder.avatar);

                // An empty nickname falls back to the "unknown user" text.
                if(TextUtils.isEmpty(userInfo.getNickName())){
                    viewHolder.raterName.setText(AppContextUtil.getString(R.string.ele_evaluation_unknown_user));
                }else{
                    viewHolder.raterName.setText(userInfo.getNickName());
                }
            }else{
                // Without user info the row gets the same placeholder avatar and "unknown user"
                // name, so a recycled holder drops the previous row's values.
                Glide.with(context)
                        .load("")
                        .placeholder(R.drawable.ele_appraise_default_user_avatar)
                        .transform(new GlideCircleTransform(context))
                        .into(viewHolder.avatar);
                viewHolder.raterName.setText(AppContextUtil.getString(R.string.ele_evaluation_unknown_user));
            }
            // Empty content hides the detail view. Other content is rendered through FromHtmlUtil,
            // so HTML markup in it is interpreted.
            if(TextUtils.isEmpty(item.getContent())){
                viewHolder.detail.setVisibility(View.GONE);
            }else{
                viewHolder.detail.setVisibility(View.VISIBLE);
                viewHolder.detail.setText(FromHtmlUtil.fromHtml(item.getContent()));
            }
            String createTime  = item.getCreateTime();

            // keep only the date part
            if(createTime != null && createTime.length() > 10){
                createTime = createTime.substring(0, 10);
            }

            if(createTime != null){
                viewHolder.postTime.setText(createTime);
            }else{
                // The text is set even when the time is null, so a recycled row does not keep the
                // previous row's date.
                viewHolder.postTime.setText("");
            }

            viewHolder.ratingBar.setRating(item.getStar());

        }
    }

    @Override
    public int getItemViewType(int i)
    {
        // Every row uses the same layout, so a single view type 0 is enough.
        return 0;
    }

    @Override
    public int getItemCount()
    {
        // An unset list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mDatas.get(i);
    }

    class RatingViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView avatar;

        private TextView raterName;
        private TextView detail;
        private TextView postTime;
        private RatingBar ratingBar;

        public RatingViewHolder(View itemView)
        {
            super(itemView);
            bindViews(itemView);
            // The listener is checked once, when the holder is built. Holders created before
            // setOnItemClickListener get no click handler.
            if(EvaluationIntermediary.this.onItemClickListener != null){
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                });
            }
        }

        private void bindViews(View view)
        {
            avatar = (ImageView) view.findViewById(R.id.ele_list_item_training_rating_avatar);
            raterName = (TextView) view.findViewById(R.id.ele_list_item_training_rating_rater_name);
            detail = (TextView) view.findViewById(R.id.ele_list_item_training_rating_detail);
            postTime = (TextView) view.findViewById(R.id.ele_list_item_training_rating_post_time_stamp);
            ratingBar = (RatingBar) view.findViewById(R.id.ele_list_item_training_rating_bar);
        }
    }
}
