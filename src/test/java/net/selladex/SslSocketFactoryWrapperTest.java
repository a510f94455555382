/*
 * Checks that SslSocketFactoryWrapper, built while HttpsURLConnection's default SSL socket factory
 * is swapped for the test's own, reports that factory's cipher suites. It also checks that each of
 * its six createSocket forms yields an SslSocketWrapper that completes a TLS echo round trip. A
 * throwaway PKCS12 key pair serves as both the server key and the client's only trusted
 * certificate, so only the test's factory can reach the loopback server.
 */
package net.selladex;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import javax.net.ssl.*;
import org.junit.Test;

public class SslSocketFactoryWrapperTest {

    @Test
    public void everySocketFormWrapsTheDefaultFactorysSocketAndTalksThroughIt() throws Exception {
        Path dir = Files.createTempDirectory("ssl");
        String ks = dir.resolve("k.p12").toString();
        // keytool comes from the running JVM's own home, so nothing needs to be on the path.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "t", "-dname", "CN=localhost", "-storepass", "changeit",
                "-keypass", "changeit", "-keystore", ks, "-storetype", "PKCS12", "-validity", "2")
                .redirectErrorStream(true).start();
        // Draining the merged output before waitFor keeps keytool from blocking on a full pipe.
        p.getInputStream().transferTo(OutputStream.nullOutputStream());
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
        // The store is already loaded into memory, so the file and its folder can go at once.
        Files.delete(Path.of(ks));
        Files.delete(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        InetAddress lo = InetAddress.getLoopbackAddress();
        // Port 0 takes a free port on loopback, which is read back later through getLocalPort.
        SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 10, lo);
        // The accept timeout, or closing the server in finally, throws an IOException that ends
        // the echo thread.
        server.setSoTimeout(10000);
        Thread echo = new Thread(() -> {
            try {
                // The try-with-resources closes each client after its one line is echoed back with
                // the newline restored.
                while (true) try (Socket c = server.accept()) {
                    c.setSoTimeout(10000);
                    String line = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
                    c.getOutputStream().write((line + "\n").getBytes());
                    c.getOutputStream().flush();
                }
            } catch (IOException done) {}
        });
        // Daemon, so a thread still blocked in accept cannot keep the JVM alive.
        echo.setDaemon(true);
        echo.start();

        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLSocketFactory trusting = ctx.getSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        try {
            // only the test's trusting factory can talk to the self-signed server below
            SslSocketFactoryWrapper f = new SslSocketFactoryWrapper();
            assertArrayEquals(trusting.getDefaultCipherSuites(), f.getDefaultCipherSuites());
            assertArrayEquals(trusting.getSupportedCipherSuites(), f.getSupportedCipherSuites());

            int port = server.getLocalPort();
            // the server takes one connection at a time, so they are opened in the order they talk
            Socket unconnected = f.createSocket();
            unconnected.connect(new InetSocketAddress(lo, port), 10000);
            // The fourth argument true hands plain to the layered socket, so closing that socket
            // must also close plain, as asserted after the loop.
            Socket plain = new Socket(lo, port);
            Socket[] sockets = {unconnected, f.createSocket(plain, "localhost", port, true),
                    f.createSocket("127.0.0.1", port), f.createSocket(lo, port),
                    f.createSocket("127.0.0.1", port, lo, 0), f.createSocket(lo, port, lo, 0)};
            for (int i = 0; i < sockets.length; i++) {
                Socket s = sockets[i];
                assertEquals(SslSocketWrapper.class, s.getClass());
                s.setSoTimeout(10000);
                s.getOutputStream().write(("hello " + i + "\n").getBytes());
                s.getOutputStream().flush();
                // Each greeting carries its index, so socket 2 must read back hello 2, and an echo
                // from the wrong connection fails.
                assertEquals("hello " + i, new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                s.close();
            }
            assertTrue(plain.isClosed());
        } finally {
            // Restores the process-wide default found before the test, for later tests.
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            server.close();
        }
    }
}
