package com.amazon.mobile.mash.urlrules;

import java.util.regex.Pattern;

/**
 * Matches a URL path against a glob: "*" stands for any characters within one path segment,
 * "**" for any characters across segments; everything else is literal.
 */
public class GlobPathMatcher {
    private final String mGlob;
    private final Pattern mPattern;

    public GlobPathMatcher(String glob) {
        mGlob = glob;
        mPattern = Pattern.compile(toRegex(glob));
    }

    private static String toRegex(String glob) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c != '*') {
                literal.append(c);
                continue;
            }
            if (literal.length() > 0) {
                regex.append(Pattern.quote(literal.toString()));
                literal.setLength(0);
            }
            if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                regex.append(".*");
                i++;
            } else {
                regex.append("[^/]*");
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return regex.toString();
    }

    /**
     * A null path matches nothing.
     */
    public boolean matches(String path) {
        return path != null && mPattern.matcher(path).matches();
    }

    @Override
    public String toString() {
        return mGlob;
    }
}
