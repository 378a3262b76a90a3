// Stand-in for the emotion library: the emotion panel, a grid of emoticons; a tap writes the
// emoticon's code (e.g. [smile]) into the edit field at the cursor.
package com.nd.android.sdp.im.common.emotion.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import com.nd.android.sdp.im.common.emotion.library.IEmotionEventV2;

public class EmotionView extends GridLayout {

    /** Emoticon codes and the label of each button. */
    public static final String[][] EMOTIONS = {
            {"[smile]", ":)"}, {"[laugh]", ":D"}, {"[sad]", ":("}, {"[wink]", ";)"},
            {"[heart]", "<3"}, {"[ok]", "OK"}, {"[wow]", ":O"}, {"[cool]", "B)"}};

    public EmotionView(Context context) {
        super(context);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int columns, IEmotionEventV2 event, final EditText editText) {
        removeAllViews();
        setColumnCount(columns);
        for (final String[] emotion : EMOTIONS) {
            Button button = new Button(getContext());
            button.setText(emotion[1]);
            button.setContentDescription(emotion[0]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(start, emotion[0]);
                }
            });
            addView(button);
        }
    }
}
