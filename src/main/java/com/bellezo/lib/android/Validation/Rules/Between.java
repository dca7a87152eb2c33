/*
 * Rule that checks whether a number's int value, or any other value's string length, lies in an
 * inclusive range.
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class Between extends Rule {
    private String message = "Length Of Data Must Be Between %s and %s";
    private int min;
    private int max;
    public Between(int min,int max){
        this.min = min;
        this.max = max;
    }
    @Override
    public boolean passes(Object... o) {
        Object m = o[0];
        // Numbers are compared after truncation: 10.9 becomes 10 and passes Between(1,10), while
        // the string "10.9" is checked by its length 4.
        if (m instanceof Number) return ((Number) m).intValue() >= min && ((Number) m).intValue() <= max;
        return m.toString().length() >= min && m.toString().length() <= max;
    }

    @Override
    public String getErrorMessage() {
        return String.format(template!=null?template:message,min,max);
    }
}
