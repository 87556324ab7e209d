/*
 * Starts an external command through ProcessBuilder with the arguments set beforehand. It
 * optionally captures stdout and stderr into buffers through daemon reader threads and waits for
 * the exit. The setters take effect only if called before run, which records status, exitCode and
 * output for the getters. Without capture, the child inherits this process's streams.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

// Runs an external command with its arguments; InstallerUtil.execProcess runs it on a thread of its own.
public class ProcessRunner implements Runnable
{

    /**
     * status goes from NOT_STARTED to START_FAILED if the launch throws, and otherwise to RUNNING.
     * It reaches COMPLETED only once the exit has been awaited.
     */
    public static final int STATUS_NOT_STARTED = 0;

    public static final int STATUS_RUNNING = 1;

    public static final int STATUS_COMPLETED = 2;

    public static final int STATUS_START_FAILED = 3;

    private final String command;

    private String[] arguments = new String[0];

    private boolean captureOutput = false;

    private boolean waitForExit = false;

    private boolean detached = false;

    /**
     * exitCode is assigned before status becomes COMPLETED, so a thread that sees COMPLETED
     * through this volatile field also sees the code.
     */
    private volatile int status = STATUS_NOT_STARTED;

    private Integer exitCode = null;

    private final StringBuffer output = new StringBuffer();

    private final StringBuffer errorOutput = new StringBuffer();

    public ProcessRunner(String command)
    {
        this.command = command;
    }

    public void setArguments(String[] arguments)
    {
        this.arguments = arguments == null ? new String[0] : arguments;
    }

    public void setCaptureOutput(boolean captureOutput)
    {
        this.captureOutput = captureOutput;
    }

    public void setWaitForExit(boolean waitForExit)
    {
        this.waitForExit = waitForExit;
    }

    // A detached process is left to run on its own: its output is not captured and its exit not awaited.
    public void setDetached(boolean detached)
    {
        this.detached = detached;
    }

    public void run()
    {
        String[] commandLine = new String[arguments.length + 1];
        commandLine[0] = command;
        System.arraycopy(arguments, 0, commandLine, 1, arguments.length);
        ProcessBuilder builder = new ProcessBuilder(commandLine);
        // Detached overrides capture: a detached run never captures, so its streams are inherited.
        boolean capture = captureOutput && !detached;
        if (!capture)
        {
            builder.inheritIO();
        }
        Process process;
        try
        {
            process = builder.start();
        }
        catch (IOException e)
        {
            // After a failed start, errorOutput holds the exception message and exitCode stays
            // null.
            errorOutput.append(e.getMessage());
            status = STATUS_START_FAILED;
            return;
        }
        status = STATUS_RUNNING;
        Thread outReader = null;
        Thread errReader = null;
        if (capture)
        {
            // Both pipes are read while the process runs, so that neither fills and blocks it.
            outReader = startReader(process.getInputStream(), output);
            errReader = startReader(process.getErrorStream(), errorOutput);
        }
        // Without waiting, or when detached, run returns while the process runs on; status stays
        // RUNNING and exitCode stays null.
        if (!waitForExit || detached)
        {
            return;
        }
        try
        {
            int code = process.waitFor();
            if (capture)
            {
                // Joining the readers after waitFor ensures all output is in the buffers before
                // COMPLETED is published.
                outReader.join();
                errReader.join();
            }
            exitCode = Integer.valueOf(code);
            status = STATUS_COMPLETED;
        }
        catch (InterruptedException e)
        {
            // On interrupt the flag is restored, and status remains RUNNING with no exit code.
            Thread.currentThread().interrupt();
        }
    }

    private static Thread startReader(final InputStream in, final StringBuffer into)
    {
        Thread reader = new Thread()
        {
            public void run()
            {
                try
                {
                    Reader r = new InputStreamReader(in);
                    char[] buf = new char[4096];
                    int n;
                    while ((n = r.read(buf)) != -1)
                    {
                        into.append(buf, 0, n);
                    }
                    r.close();
                }
                catch (IOException e)
                {
                }
            }
        };
        // Daemon readers do not keep the JVM alive. A read error just ends the reader, and
        // whatever was read stays in the buffer.
        reader.setDaemon(true);
        reader.start();
        return reader;
    }

    public int getStatus()
    {
        return status;
    }

    // The exit code; null until it is known.
    public Integer getExitCode()
    {
        return exitCode;
    }

    public StringBuffer getOutput()
    {
        return output;
    }

    public StringBuffer getErrorOutput()
    {
        return errorOutput;
    }
}
