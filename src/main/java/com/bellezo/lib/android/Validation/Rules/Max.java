/*
 * Rule whose meaning depends on content: text containing a Latin letter is checked by length, and
 * other text must parse as an integer no greater than max.
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class Max extends Rule {
    private final int max;
    public Max(int size){
        this.max = size;
    }
    @Override
    public boolean passes(Object... o) {
        String m = o[0].toString();
        // With Max(5), "abcdef" fails on length 6, "12" fails as 12 > 5, and "1.5" fails because
        // parseInt throws.
        if (m.matches(".*[a-zA-Z]+.*")) return m.length() <= max;
        else try{
            return Integer.parseInt(m) <= max;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public String getErrorMessage() {
        return String.format(template!=null?template:"Size Of Data Must Be Less Or Equal To %s",max);
    }
}
