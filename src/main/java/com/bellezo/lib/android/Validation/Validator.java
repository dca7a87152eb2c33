/*
 * Runs every rule against one value and collects the message of each rule that fails, in rule
 * order. The result reports whether any rule failed and which messages were produced. The
 * overloads differ in input form, and one also loads message templates from string resources.
 */
package com.bellezo.lib.android.Validation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Validator {
    private boolean hasError;
    private List<String> Errors;
    public Validator(){
        hasError = false;
        Errors = new ArrayList<>();
    }
    public boolean passes(){
        return !hasError;
    }
    public boolean failed(){
        return hasError;
    }
    public String[] getErrors(){
        return Errors.toArray(new String[Errors.size()]);
    }
    /**
     * Evaluation does not stop at the first failure, so every failing rule adds its message.
     */
    public static Validator make(String Text,List <Rule> rules){
        Validator out = new Validator();
        for (Rule r : rules){
            boolean passes = r.passes(Text);
            if (!passes)out.Errors.add(r.getErrorMessage());
            out.hasError =  out.hasError || !passes;
        }
        return out;
    }
    public static Validator make(Context context, String Text,List <Rule> rules){
        Validator out = new Validator();
        for (Rule r : rules){
            String template = null;
            if (context != null){
                // Looks up a string resource named "e_validation_" followed by the rule's
                // lowercased toString; getIdentifier returns 0 when no such resource exists.
                int resource = context.getResources().getIdentifier("e_validation_"+r.toString().toLowerCase(),"string",context.getPackageName());
                if (resource != 0)template = context.getResources().getString(resource);
            }

            boolean passes = r.passes(Text);
            // A null template clears any template set on the rule earlier, so the rule's default
            // message is used.
            if (!passes)out.Errors.add(r.setErrorTemplate(template).getErrorMessage());
            out.hasError =  out.hasError || !passes;
        }
        return out;
    }
    public static Validator make(Object Text, Rule... rules){
        Validator out = new Validator();
        for (Rule r : rules){
            boolean passes = r.passes(Text);
            if (!passes)out.Errors.add(r.getErrorMessage());
            out.hasError =  out.hasError || !passes;
        }
        return out;
    }
    /**
     * Returns an empty string when nothing failed; otherwise the message of the first failing
     * rule.
     */
    public String getFirstError(){
        return passes()?"":Errors.get(0);
    }
}
