/*
 * Pairs a value with the rules to check it against, plus an integer token fixed at construction.
 */
package com.bellezo.lib.android.Validation;

public class ValidationData {
    private Object data;
    private Rule[] rules;
    private int token;

    public ValidationData(Object data, Rule[] rules, int token) {
        this.data = data;
        this.rules = rules;
        this.token = token;
    }

    public Rule[] getRules(){
        return rules;
    }
    public Object getData() {
        return data;
    }
}
