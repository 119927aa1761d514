package com.misaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misaza.HeroDesigner;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AutoUpdater.checkForUpdate against stubs/UpdateServer.java (started on a free port) and against
 * a port where nothing answers. A Timer records each modal dialog ("title|message") and answers No.
 */
public class AutoUpdaterTest {
    private final Vector<String> shown = new Vector<String>();
    private Timer closer;
    private Process server;

    @BeforeClass
    public static void batchInstance() {
        // The dialogs' owner, HeroDesigner.getInstance(), is then the batch frame, never shown.
        HeroDesigner.getInstance(true);
    }

    @Before
    public void closeDialogs() {
        closer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    shown.add(((JDialog) w).getTitle() + "|" + pane.getMessage());
                    pane.setValue(JOptionPane.NO_OPTION);
                }
            }
        });
        closer.start();
    }

    @After
    public void stop() {
        closer.stop();
        if (server != null)
            server.destroy();
        System.clearProperty("herodesigner.updateURL");
    }

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Starts the stand-in and points AutoUpdater at it; returns once it listens. */
    private void useServer(String latest) throws Exception {
        if (server != null)
            server.destroy();
        int port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                new File(System.getProperty("basedir"), "stubs/UpdateServer.java").getPath(), "" + port, latest)
                .redirectErrorStream(true).start();
        // Its first line is printed once the port is bound.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("herodesigner.updateURL", "http://localhost:" + port + "/v2/autoUpdater.jsp");
    }

    @Test
    public void latestVersionHasNoUpdatesAnyOtherHasOne() throws Exception {
        useServer(HeroDesigner.version);
        AutoUpdater.checkForUpdate();
        useServer(HeroDesigner.version + ".1");
        AutoUpdater.checkForUpdate();

        assertEquals(3, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith("No Updates|You are running the most recent version"));
        assertTrue(shown.get(1), shown.get(1).startsWith("Update Available|There is an update available"));
        // No to "download it now?" gives the address to fetch it from.
        assertTrue(shown.get(2), shown.get(2).startsWith("Update Available|Please visit http://www.publisher.example/"));
    }

    @Test
    public void noServerShowsOfflineMessage() throws Exception {
        System.setProperty("herodesigner.updateURL", "http://localhost:" + freePort() + "/v2/autoUpdater.jsp");
        AutoUpdater.checkForUpdate();

        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith("Unable to communicate with server|You must be online"));
    }
}
