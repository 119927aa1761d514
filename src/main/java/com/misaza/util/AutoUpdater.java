/*
 * Asks an update server whether the running version is current and reports the answer in Swing
 * dialogs. checkForUpdate sends the version as a query parameter, reads the whole reply into
 * memory, and treats a trimmed reply of "0" as up to date. Any other reply offers to open the
 * update page through BrowserControl, and any exception shows a connection error instead. Each
 * outcome is stored in the static passed flag, and the first getInstance call resets that flag to
 * false, even after a check.
 */
package com.misaza.util;

import com.misaza.HeroDesigner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public class AutoUpdater {

    /**
     * Built lazily by the first getInstance call and then reused.
     */
    private static AutoUpdater singleton;
    /**
     * True only after the server's last reply was "0"; false after an update-available reply or a
     * failure.
     */
    private static boolean passed;

    private AutoUpdater() {
        passed = false;
    }

    public static AutoUpdater getInstance() {
        if (singleton == null)
            singleton = new AutoUpdater();
        return singleton;
    }

    public static boolean checkVersion() {
        return true;
    }

    public static void checkForUpdate() {
        try {
            // The running version goes in the query string so the server can decide whether an
            // update exists. The system property herodesigner.updateURL names another server.
            URL url = new URL(System.getProperty("herodesigner.updateURL",
                    "http://www.app-site.example/v2/autoUpdater.jsp") + "?version=" + HeroDesigner.version);
            URLConnection con = url.openConnection();
            con.connect();
            // If the content handler returns anything but a stream, the ClassCastException goes to
            // the catch below and shows the offline message.
            InputStream out = (InputStream) con.getContent();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[256];
                // The last read may fill fewer than 256 bytes, so only the first n bytes of the
                // chunk are copied.
                for (int n; (n = out.read(chunk)) != -1;)
                    buf.write(chunk, 0, n);
            }
            finally {
                // Runs even when a read throws, so the stream is closed before the catch shows its
                // dialog.
                out.close();
            }
            byte[] b = buf.toByteArray();
            // Trimming lets replies such as "0\n" count as current; an empty reply or "00" falls
            // to the update branch.
            if (new String(b).trim().equals("0")) {
                passed = true;
                JOptionPane
                        .showMessageDialog(HeroDesigner.getInstance(),
                                "You are running the most recent version of the Hero Designer software.\nNo updates are available at this time.",
                                "No Updates", JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                passed = false;
                // Only YES opens the page; NO or closing the dialog shows the manual-download
                // message instead.
                if (JOptionPane
                        .showConfirmDialog(HeroDesigner.getInstance(),
                                "There is an update available for your version of Hero Designer.\nWould you like to download it now?",
                                "Update Available", JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
                    BrowserControl.displayURL("http://www.publisher.example/FreeStuff/HeroDesignerV2/updates/index.jsp");
                else
                    JOptionPane
                            .showMessageDialog(
                                    HeroDesigner.getInstance(),
                                    "Please visit http://www.publisher.example/FreeStuff/HeroDesignerV2/updates to retrieve the update on your own.",
                                    "Update Available", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception e) {
            passed = false;
            JOptionPane
                    .showMessageDialog(
                            HeroDesigner.getInstance(),
                            "You must be online in order to use this feature.  If you are currently online and are receiving this message,"
                                    + "\nthen your computer is likely behind a firewall which is"
                                    + "\nblocking access to the update server."
                                    + "\n"
                                    + "\nVisit http://www.publisher.example to manually check for updates."
                            , "Unable to communicate with server", JOptionPane.ERROR_MESSAGE);
        }

    }

    public static boolean isDemo() {
        return false;
    }
}
