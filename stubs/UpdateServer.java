// Stand-in for the update server that util.AutoUpdater asks (test and offline runs only).
// Start:  java stubs/UpdateServer.java <port> <latestVersion>
// and run the program with -Dherodesigner.updateURL=http://localhost:<port>/v2/autoUpdater.jsp
// Any GET whose query has version=<latestVersion> is answered "0" (no update); any other version
// is answered "1" (AutoUpdater takes any body but "0" as an update being available).
// The reply ends when the socket is closed, as AutoUpdater reads the body to the end of the stream.

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        String latest = args[1];
        System.out.println("UpdateServer on port " + server.getLocalPort() + ", latest version " + latest);
        while (true) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                String request = in.readLine();
                for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
                    ;
                String version = null;
                int q = request == null ? -1 : request.indexOf("version=");
                if (q >= 0)
                    version = request.substring(q + 8).split("[ &]")[0];
                String body = latest.equals(version) ? "0" : "1";
                System.out.println(request + " -> " + body);
                String reply = "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n" + body;
                OutputStream out = s.getOutputStream();
                out.write(reply.getBytes("ISO-8859-1"));
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
