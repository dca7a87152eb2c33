/*
 * Rule that passes when the first argument's string form fully matches the pattern; String.valueOf
 * turns null into text that fails.
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class IranMobile extends Rule {
    private String message = "شماره موبایل معتبر نیست";
    /**
     * Eleven digits starting with 09, with optional hyphens after the fourth and seventh digits.
     */
    private String regex = "09(0[0-9]|1[0-9]|3[0-9]|2[1-9]|9[1-9])-?[0-9]{3}-?[0-9]{4}";
    @Override
    public boolean passes(Object... o) {
        String m = String.valueOf(o[0]);
        return m.matches(regex);
    }
    @Override
    public String getErrorMessage() {
        return template!=null?template:message;
    }
}
