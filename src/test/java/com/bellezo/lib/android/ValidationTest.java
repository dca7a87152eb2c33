/*
 * Checks that Validator runs every rule, keeping each failing message in rule order, and where
 * each built-in rule draws its pass and fail boundary, including a custom error template.
 */
package com.bellezo.lib.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellezo.lib.android.Validation.Rule;
import com.bellezo.lib.android.Validation.Validator;
import com.bellezo.lib.android.Validation.Rules.Between;
import com.bellezo.lib.android.Validation.Rules.Empty;
import com.bellezo.lib.android.Validation.Rules.IranMobile;
import com.bellezo.lib.android.Validation.Rules.Max;
import com.bellezo.lib.android.Validation.Rules.Min;
import com.bellezo.lib.android.Validation.Rules.Required;
import com.bellezo.lib.android.Validation.Rules.Size;

import java.util.Arrays;

import org.junit.Test;

public class ValidationTest {

    @Test
    public void validatorCollectsEveryFailingMessageInRuleOrder() {
        Validator ok = Validator.make("09121234567", new Required(), new Size(11));
        assertTrue(ok.passes());
        assertFalse(ok.failed());
        // A passing validator's first error is the empty string, not null.
        assertEquals("", ok.getFirstError());

        Validator empty = Validator.make("", new Required(), new Size(11));
        assertTrue(empty.failed());
        // Empty input fails both Required and Size(11), and both messages are kept in that order.
        assertArrayEquals(new String[]{"مقدار فیلد الزامیست", "طول مقدار باید 11 باشد"}, empty.getErrors());
        assertEquals("مقدار فیلد الزامیست", empty.getFirstError());

        // The List overload acts like the varargs one: "0912" passes Required and fails only
        // Size(11).
        Validator listed = Validator.make("0912", Arrays.<Rule>asList(new Required(), new Size(11)));
        assertArrayEquals(new String[]{"طول مقدار باید 11 باشد"}, listed.getErrors());
    }

    private static void check(Rule rule, Object[] passing, Object[] failing, String message) {
        // Every passing value must pass, and every failing value's first error must equal message;
        // the rule and value are put in the assertion text to show which case failed.
        for (Object o : passing) assertTrue(rule + " " + o, Validator.make(o, rule).passes());
        for (Object o : failing) assertEquals(rule + " " + o, message, Validator.make(o, rule).getFirstError());
    }

    @Test
    public void rulesPassAndFailAtTheirBoundaries() {
        // A single space passes Required and fails Empty, so whitespace counts as a value.
        check(new Required(), new Object[]{" "}, new Object[]{""}, "مقدار فیلد الزامیست");
        check(new Size(4), new Object[]{"abcd"}, new Object[]{"abc", "abcde"}, "طول مقدار باید 4 باشد");
        // Numeric strings are expected to be compared by value ("3" passes, "2" fails) and other
        // strings by length ("abc" passes, "ab" and "" fail).
        check(new Min(3), new Object[]{"3", "abc"}, new Object[]{"2", "ab", ""}, "طول مقدار باید حداقل 3 باشد");
        // "1.5" is expected to fail Max(5).
        check(new Max(5), new Object[]{"5", "abcde"}, new Object[]{"6", "abcdef", "1.5"}, "Size Of Data Must Be Less Or Equal To 5");
        // Both ends are inclusive: 2 and 4 pass, as do strings of length 2 and 4.
        check(new Between(2, 4), new Object[]{2, 4, "ab", "abcd"}, new Object[]{1, 5, "a", "abcde"}, "Length Of Data Must Be Between 2 and 4");
        check(new Empty(), new Object[]{""}, new Object[]{" "}, "Input Must Be Empty");
        // Exactly 11 digits are needed, with dashes allowed; 0912 and 0991 prefixes pass, 0920 and
        // 0990 fail, and null fails with the message.
        check(new IranMobile(), new Object[]{"09121234567", "0912-123-4567", "09911234567"},
                new Object[]{"0912123456", "091212345678", "09201234567", "09901234567", null},
                "شماره موبایل معتبر نیست");
        // The template's %s is filled with the limit, giving "at most 2 shares".
        check(new Max(2).setErrorTemplate("at most %s shares"), new Object[]{"2"}, new Object[]{"3"}, "at most 2 shares");
    }
}
