/*
 * Compiles the pattern once, turning a PatternSyntaxException into a MalformedPatternException.
 * matches tests the whole string, so "a." matches "ab" but not "abc".
 */
package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// A regular expression that matches whole strings.
public class RegexPattern
{

    private final Pattern pattern;

    public RegexPattern(String pattern) throws MalformedPatternException
    {
        try
        {
            this.pattern = Pattern.compile(pattern);
        }
        catch (PatternSyntaxException e)
        {
            throw new MalformedPatternException(e.getMessage());
        }
    }

    public boolean matches(String s)
    {
        return pattern.matcher(s).matches();
    }
}
