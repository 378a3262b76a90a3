// Stand-in for the e-learning Q&A SDK: the course's questions-and-answers tab, a plain page saying
// that the Q&A service is not part of this build.
package com.nd.hy.android.sdp.qa.view.qa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class QaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText("Questions and answers are not available.");
        return text;
    }
}
