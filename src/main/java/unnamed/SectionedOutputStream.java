/*
 * Declares the write side of a three-section stream: a subclass supplies a write method and an end
 * method for each section. Nothing here enforces that sections are written or ended in order.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

// A stream written in three sections, each ended in turn.
public abstract class SectionedOutputStream extends OutputStream
{

    public abstract void writeFirstSection(byte[] b, int off, int len) throws IOException;

    public abstract void writeSecondSection(byte[] b, int off, int len) throws IOException;

    public abstract void writeThirdSection(byte[] b, int off, int len) throws IOException;

    public abstract void endFirstSection() throws IOException;

    public abstract void endSecondSection() throws IOException;

    public abstract void endThirdSection() throws IOException;
}
