/*
 * Provides an EditText whose hint disappears while it has focus and comes back when focus leaves;
 * every constructor calls init to install the focus listener.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // The view's tag stores the saved hint, so other code that calls setTag on this view
        // changes the hint restored on blur. Setting another OnFocusChangeListener replaces this
        // behaviour.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                EditText v = (EditText)view;
                if (!hasFocus) {
                    // Restore the default hint
                    v.setHint(v.getTag() != null ? v.getTag().toString() : null);
                } else {
                    // Store the current hint and Set empty hint
                    v.setTag(v.getHint() != null ? v.getHint().toString() : null);
                    v.setHint("");
                }
            }
        });
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context) {
        super(context);
        init();
    }

}
