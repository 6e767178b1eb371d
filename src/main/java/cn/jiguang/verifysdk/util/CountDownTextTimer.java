/*
 * Turns a TextView into a countdown label: on each tick it is disabled and shows the whole seconds
 * left, and when time runs out it becomes clickable again with its final text and colour.
 */
package cn.jiguang.verifysdk.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quaronia.eqnqt.np.NPStringFog;

public class CountDownTextTimer extends CountDownTimer {
    private TextView textView;

    public CountDownTextTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        this.textView.setText(NPStringFog.decode(""));
        this.textView.setClickable(true);
        this.textView.setTextColor(Color.parseColor(NPStringFog.decode("")));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.textView.setClickable(false);
        // Integer division truncates, so 59,999 ms shows 59.
        this.textView.setText((millisUntilFinished / 1000) + NPStringFog.decode(""));
        this.textView.setTextColor(Color.parseColor(NPStringFog.decode("")));
        SpannableString spannableString = new SpannableString(this.textView.getText().toString());
        // -65536 is opaque red (Color.RED) and flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. Only the first
        // two characters are tinted, so the text must be at least two characters long.
        spannableString.setSpan(new ForegroundColorSpan(-65536), 0, 2, 17);
        this.textView.setText(spannableString);
    }
}
