/*
 * Adds validation to the AppCompat text field: validate passes the current text and the given
 * rules to Validator.make and returns the Validator it gets back.
 */
package com.bellezo.lib.android.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.bellezo.lib.android.Validation.Rule;
import com.bellezo.lib.android.Validation.Validator;

/**
 * An EditText that checks its current text against validation rules.
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Validator validate(Rule... rules) {
        // The text is read when validate is called, so the rules see what is typed at that moment.
        return Validator.make(getText().toString(), rules);
    }
}
