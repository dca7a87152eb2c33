/*
 * Base for validation rules: passes checks its first argument, and a set template overrides each
 * subclass's default message.
 */
package com.bellezo.lib.android.Validation;

public abstract class Rule {
    protected String template = null;
    public Rule setErrorTemplate(String template){
        this.template = template;
        return this;
    }
    abstract public boolean passes(Object ... o);
    abstract public String getErrorMessage();
}
