package adult.women.hookup.view.weiget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable span without the underline. The colour is left to the caller's own colour span.
 */
public class NoLineClickSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public NoLineClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
