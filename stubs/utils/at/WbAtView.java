// Stand-in for the social modules' shared @-mention helper: shows each @name of an edit field in the
// mention colour while it is typed.
package utils.at;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WbAtView implements TextWatcher {

    private static final Pattern AT = Pattern.compile("@[^\\s@#]+");
    private static final int AT_COLOR = Color.rgb(21, 101, 192);

    private final EditText mEditText;

    public WbAtView(Activity activity, EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(this);
    }

    public static void formatAtText(Context context, Editable text, int textSize) {
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        Matcher m = AT.matcher(text);
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(AT_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void release() {
        mEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        formatAtText(mEditText.getContext(), s, (int) mEditText.getTextSize());
    }
}
