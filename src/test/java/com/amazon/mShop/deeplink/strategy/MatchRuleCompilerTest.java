/*
 * Checks how a wildcard match rule becomes a regex: a star is a capturing group that may span
 * slashes, a run of question marks is one capturing group of exactly that many characters, and
 * everything else, the dot included, matches literally.
 */
package com.amazon.mShop.deeplink.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;

import org.junit.Test;

public class MatchRuleCompilerTest {

    @Test
    public void starsMatchAnyRunAndQuestionMarksOneCharacterEachWithTheRestLiteral() {
        final Matcher matcher = new MatchRuleCompiler("/gp/*.html/??").compileToRegex()
                .matcher("/gp/offer/list.html/42");

        assertTrue(matcher.matches());
        assertEquals("offer/list", matcher.group(1));
        assertEquals("42", matcher.group(2));
        // An X in place of the dot fails, and so does a third character after the last slash,
        // since two marks allow exactly two.
        assertFalse(new MatchRuleCompiler("/gp/*.html/??").compileToRegex().matcher("/gp/aXhtml/42").matches());
        assertFalse(new MatchRuleCompiler("/gp/*.html/??").compileToRegex().matcher("/gp/a.html/421").matches());
    }
}
