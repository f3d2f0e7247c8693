package com.amazon.mShop.deeplink.strategy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MatchRuleCompiler that compiles a match rule into a regex
 */
public class MatchRuleCompiler {

    private static final Pattern TOKENS_REGEX = Pattern.compile("([?]+|[*]+)");

    private final String pattern;

    /**
     * Constructs a MatchRuleCompiler.
     *
     * @param pattern The pattern that MatchRuleCompiler compiles
     */
    public MatchRuleCompiler(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Compiles the pattern into regex
     *
     * @return The compiled regex
     */
    public Pattern compileToRegex() {
        // Quoting makes the whole rule literal. Each token run closes the quote, inserts a capture
        // group and reopens the quote. For example, "a*b??" becomes \Qa\E(.*)\Qb\E(..)\Q\E, with
        // groups numbered left to right.
        Matcher matcher = TOKENS_REGEX.matcher(Pattern.quote(pattern));
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            if (matcher.group().startsWith("*")) {
                // Four backslashes yield a literal \E, because appendReplacement treats a single
                // backslash as an escape.
                matcher.appendReplacement(sb, "\\\\E(.*)\\\\Q");
            }
            if (matcher.group().startsWith("?")) {
                matcher.appendReplacement(sb,
                        "\\\\E(" + matcher.group().replace("?", ".") + ")\\\\Q");
            }
        }
        matcher.appendTail(sb);
        return Pattern.compile(sb.toString());
    }
}
