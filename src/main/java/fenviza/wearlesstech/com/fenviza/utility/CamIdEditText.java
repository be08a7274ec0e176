package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Camera id field that reports the back key pressed while the soft keyboard is open, which a
 * plain EditText lets the keyboard swallow.
 */
public class CamIdEditText extends AppCompatEditText {

    public interface OnKeyPreImeListener {
        void onBackPressed();
    }

    private OnKeyPreImeListener onKeyPreImeListener;

    public CamIdEditText(Context context) {
        super(context);
    }

    public CamIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamIdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener onKeyPreImeListener) {
        this.onKeyPreImeListener = onKeyPreImeListener;
    }

    /**
     * Only the release of the back key is reported and consumed; every other key goes on as
     * usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyPreImeListener != null) {
            onKeyPreImeListener.onBackPressed();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
