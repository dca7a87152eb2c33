/*
 * Rule that passes only when the first argument's string form has length zero, so a single space
 * fails.
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class Empty extends Rule {
    @Override
    public boolean passes(Object... o) {
        return o[0].toString().length() == 0;
    }
    @Override
    public String getErrorMessage() {
        return template != null? template:"Input Must Be Empty";
    }
}
