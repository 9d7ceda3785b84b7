/*
 * Makes a multi-line text field's soft keyboard show a Done action key. onCreateInputConnection
 * lets the parent build the connection and fill outAttrs, then rewrites the imeOptions bits before
 * returning.
 */
package io.moj.mobile.android.motion.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText which supports Done action in Multiline mode.
 */
public class MultilineImeDoneEditText extends AppCompatEditText {

    public MultilineImeDoneEditText(Context context) {
        super(context);
    }

    public MultilineImeDoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineImeDoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        /**
         * Set IME_ACTION_DONE instead of EditorInfo.IME_FLAG_NO_ENTER_ACTION.
         */
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // The check passes when the action bits share any bit with IME_ACTION_DONE, not only when
        // they equal it.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with the extracted action bits zeroes the whole action field, so the OR below
            // leaves exactly IME_ACTION_DONE there.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }
}
