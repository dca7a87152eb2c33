/*
 * Rule that passes when the first argument's string form is non-empty; text made only of
 * whitespace counts as present.
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class Required extends Rule {
    @Override
    public boolean passes(Object... o) {
        return o[0].toString().length() >  0;
    }
    @Override
    public String getErrorMessage() {
        return template != null? template:"مقدار فیلد الزامیست";
    }
}
