package aapi.client.core;

import aapi.client.core.internal.Urls;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A path with named placeholders, such as {@code /api/products/{asin}}.
 */
public final class PathTemplate {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^/{}]+)}");

    private final String template;

    private PathTemplate(String template) {
        this.template = template;
    }

    public static PathTemplate create(String template) {
        return new PathTemplate(template);
    }

    /**
     * The path with each placeholder replaced by its value, encoded as a path segment.
     *
     * @throws IllegalArgumentException when a placeholder has no value
     */
    public String substitute(Map<String, String> values) {
        final Matcher matcher = PLACEHOLDER.matcher(template);
        final StringBuffer path = new StringBuffer();
        while (matcher.find()) {
            final String value = values.get(matcher.group(1));
            if (value == null) {
                throw new IllegalArgumentException("No value for " + matcher.group() + " of " + template);
            }
            matcher.appendReplacement(path, Matcher.quoteReplacement(Urls.encodePathSegment(value)));
        }
        matcher.appendTail(path);
        return path.toString();
    }
}
