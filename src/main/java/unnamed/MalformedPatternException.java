package unnamed;

// Thrown by RegexPattern for a pattern that is not well formed.
public class MalformedPatternException extends Exception
{

    public MalformedPatternException(String message)
    {
        super(message);
    }
}
