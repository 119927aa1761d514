package com.misaza.util;

import com.misaza.HeroDesigner;

import java.io.IOException;

/**
 * Launches a native browser to bring up the specified URL. On Windows the rundll32 URL handler is
 * used, on Mac OS X the "open" command, and elsewhere mozilla is tried first with netscape as a
 * fallback.
 */
public class BrowserControl {

    /**
     * The method we creat to display URLs.
     */
    public static void displayURL(final String uri) {

        // Runs on its own thread so the caller is not blocked, in particular by waitFor in the
        // fallback path.
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean windows = isWindowsPlatform();
                String cmd = null;
                try {
                    if (windows) {
                        cmd = WIN_PATH + " " + WIN_FLAG + " " + uri;
                        Runtime.getRuntime().exec(cmd);
                    }
                    else if (HeroDesigner.macOSX) {
                        // Spaces are encoded as %20 because exec splits a command string on
                        // whitespace, which would break the URL into several arguments.
                        cmd = "open " + uri.replaceAll(" ", "%20");
                        Runtime.getRuntime().exec(cmd);
                    }
                    else {

                        cmd = "mozilla " + uri;
                        Process p = Runtime.getRuntime().exec(cmd);
                        try {
                            // A nonzero exit from mozilla counts as failure, and netscape is tried
                            // next. If mozilla cannot be started at all, exec throws IOException
                            // and no fallback is tried.
                            int exitCode = p.waitFor();
                            if (exitCode != 0) {
                                cmd = UNIX_PATH + " " + uri;
                                Runtime.getRuntime().exec(cmd);
                            }
                        }
                        catch (InterruptedException x) {
                            System.err.println("Error bringing up browser, cmd='" + cmd + "'");
                            System.err.println("Caught: " + x);
                        }
                    }
                }
                catch (java.io.IOException x) {
                    // couldn't exec browser
                    System.err.println("Could not invoke browser, command=" + cmd);
                    System.err.println("Caught: " + x);
                }
            }
        }).start();
    }

    /**
     * Tells whether the operating system name starts with "Windows".
     */
    public static boolean isWindowsPlatform() {

        String os = System.getProperty("os.name");
        // os.name may be missing, and null counts as not Windows.
        if (os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }

    /**
     * Simple example.
     */
    public static void main(String[] args) {

        displayURL("http://www.javaworld.com");
    }

    // Used to identify the windows platform.
    private static final String WIN_ID = "Windows";
    // The default system browser under windows.
    private static final String WIN_PATH = "rundll32";
    // The flag to display a url.
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
    // The default browser under unix.
    private static final String UNIX_PATH = "netscape";
}
