/*
 * Reads one argument per call from a Reader. It skips whitespace, then returns either a quoted run
 * up to the matching quote or a bare run up to the next whitespace, and getTokenType reports which
 * kind the last call read.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

// Splits a command line into its arguments: bare words, "double-quoted" and 'single-quoted' ones.
public class ArgumentTokenizer
{

    public static final int TT_WORD = -10;

    public static final int TT_DOUBLE_QUOTED = -11;

    public static final int TT_SINGLE_QUOTED = -12;

    private final Reader reader;

    private int tokenType = TT_WORD;

    public ArgumentTokenizer(Reader reader)
    {
        this.reader = reader;
    }

    // The next argument, quotes taken off; null at the end of the line.
    public String nextToken() throws IOException
    {
        int c = reader.read();
        while (c != -1 && Character.isWhitespace((char) c))
        {
            c = reader.read();
        }
        if (c == -1)
        {
            return null;
        }
        StringBuffer token = new StringBuffer();
        if (c == '"' || c == '\'')
        {
            int quote = c;
            tokenType = quote == '"' ? TT_DOUBLE_QUOTED : TT_SINGLE_QUOTED;
            // An unclosed quote takes the rest of the input. The closing quote is consumed but
            // never appended, so "" gives an empty string, not null.
            while ((c = reader.read()) != -1 && c != quote)
            {
                token.append((char) c);
            }
            return token.toString();
        }
        tokenType = TT_WORD;
        // A quote inside a bare word is kept as text, and the whitespace that ends the word is
        // consumed.
        while (c != -1 && !Character.isWhitespace((char) c))
        {
            token.append((char) c);
            c = reader.read();
        }
        return token.toString();
    }

    public int getTokenType()
    {
        return tokenType;
    }
}
