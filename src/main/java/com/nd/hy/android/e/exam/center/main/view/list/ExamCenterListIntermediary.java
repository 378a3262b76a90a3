/*
 * Supplies the exam rows for RecyclerViewHeaderFooterAdapter, which places them between its header
 * and footer views. An exam whose id equals ITEM_IS_EMPTY stands for a placeholder row: it shows
 * the empty text, hides the info line and ignores clicks. A click on any other row opens the exam
 * page through AppFactory, passing the exam id in the page URI.
 */
package com.nd.hy.android.e.exam.center.main.view.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.e.exam.center.data.model.ExamList;
import com.nd.hy.android.e.exam.center.main.R;
import com.nd.hy.android.e.exam.center.main.view.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 考试中心的考试条目; 点击打开考试(考试组件的 eexam 页)
 */
public class ExamCenterListIntermediary implements RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary<ExamCenterListIntermediary.ViewHolder> {

    /**
     * An exam whose id is this value is treated as the "no exams" row, both when it is shown and
     * when it is clicked.
     */
    private static final String ITEM_IS_EMPTY = "ITEM_IS_EMPTY";
    private static final String PAGE_EXAM = "cmp://com.nd.hy.ele.exam/eexam?examId=";

    private final Context mContext;
    /**
     * Starts as an empty list so the counts are 0 before any data arrives. setmDataList swaps the
     * reference, and a null list would make getItemCount throw.
     */
    private List<ExamList.Exam> mDataList = new ArrayList<>();

    public ExamCenterListIntermediary(Context context) {
        mContext = context;
    }

    public void setmDataList(List<ExamList.Exam> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int index) {
        return mDataList.get(index);
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hyeec_list_item_exam, viewGroup, false));
    }

    @Override
    public int getItemViewType(int index) {
        // Every row shares the single type 0, which stays above the negative type range the
        // adapter keeps for its headers and footers.
        return 0;
    }

    @Override
    public void populateViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.populate(mDataList.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTvName;
        private final TextView mTvInfo;
        private ExamList.Exam mExam;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_exam_name);
            mTvInfo = (TextView) itemView.findViewById(R.id.tv_exam_info);
            itemView.setOnClickListener(this);
            // The name view gets the same listener because it may take the touch itself, and the
            // tap should still open the exam.
            mTvName.setOnClickListener(this);
        }

        void populate(ExamList.Exam exam) {
            // The exam is kept so onClick uses the item bound last, since the holder is recycled
            // across positions.
            mExam = exam;
            if (ITEM_IS_EMPTY.equals(exam.getExamId())) {
                mTvName.setText(R.string.hyeec_exam_empty);
                mTvInfo.setVisibility(View.GONE);
            } else {
                mTvName.setText(exam.getName());
                mTvInfo.setVisibility(View.VISIBLE);
                // The score is printed with no decimals using Locale.US so the digits stay ASCII.
                // For example 99.5 becomes "100" and 80.0 becomes "80".
                mTvInfo.setText(mContext.getString(R.string.hyeec_exam_info, exam.getDuration(),
                        String.format(Locale.US, "%.0f", exam.getTotalScore()), exam.getJoinedCount()));
            }
        }

        @Override
        public void onClick(View v) {
            // A holder that has not been bound yet, or one showing the empty row, does nothing on
            // click.
            if (mExam != null && !ITEM_IS_EMPTY.equals(mExam.getExamId())) {
                AppFactory.instance().goPage(mContext, PAGE_EXAM + mExam.getExamId());
            }
        }
    }
}
