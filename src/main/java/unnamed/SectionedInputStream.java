package unnamed;

import java.io.IOException;
import java.io.InputStream;

// A stream read in three sections; each read gives -1 at its section's end.
public abstract class SectionedInputStream extends InputStream
{

    public abstract int readFirstSection(byte[] b, int off, int len) throws IOException;

    public abstract int readSecondSection(byte[] b, int off, int len) throws IOException;

    public abstract int readThirdSection(byte[] b, int off, int len) throws IOException;
}
