/*
 * Rule that passes when the first argument's string form has exactly size characters; numbers are
 * measured as text, so 12345 passes Size(5).
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class Size extends Rule {

    private int size;
    public Size(int size){
        this.size = size;
    }
    @Override
    public boolean passes(Object... o) {
        Object m = o[0];
        int length = m.toString().length();
        return length == size;
    }

    @Override
    public String getErrorMessage() {
        return String.format(template != null?template:"طول مقدار باید %s باشد",size);
    }
}
