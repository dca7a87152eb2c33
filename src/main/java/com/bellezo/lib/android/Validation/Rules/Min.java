/*
 * Lower-bound twin of Max: text with a Latin letter needs at least min characters, and other text
 * must parse as an integer of at least min.
 */
package com.bellezo.lib.android.Validation.Rules;

import com.bellezo.lib.android.Validation.Rule;

public class Min extends Rule {
    private final int min;

    public Min(int size) {
        this.min = size;
    }

    @Override
    public boolean passes(Object... o) {
        String m = o[0].toString();
        // With Min(3), "ab" fails on length, "007" passes as 7, and "" or "-" fail because
        // parseInt throws.
        if (m.matches(".*[a-zA-Z]+.*")) return m.length() >= min;
        else try {
            return Integer.parseInt(m) >= min;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getErrorMessage() {
        return String.format(template != null ? template : "طول مقدار باید حداقل %s باشد", min);
    }

}
