package com.calsalio.zalrivia.downloadersdk.third;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scene and course downloads: DownLoaderManager over the in-process FileDownloader, against a
 * small HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoaderManagerTest {

    private static final byte[] BODY = new byte[20000];

    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 31 + 7);
        }
    }

    private ServerSocket server;
    private Thread serverThread;
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final DownLoaderManager.DownloadCallback callback = new DownLoaderManager.DownloadCallback() {
        @Override
        public void start(Object tag, String taskUrl) {
            events.add("start");
        }

        @Override
        public void pause(Object tag, String taskUrl) {
            events.add("pause");
        }

        @Override
        public void progress(Object tag, String taskUrl, int progress) {
        }

        @Override
        public void complete(Object tag, String taskUrl) {
            events.add("complete:" + tag);
        }

        @Override
        public void error(Object tag, String taskUrl, String msg) {
            events.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        });
        serverThread.setDaemon(true);
        serverThread.start();
        Application app = RuntimeEnvironment.getApplication();
        DownLoaderManager.getInstance().init(app);
        DownLoaderManager.getInstance().addGlobalCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        DownLoaderManager.getInstance().removeGlobalCallback(callback);
        server.close();
    }

    /**
     * Answers /file.bin with BODY (honouring "Range: bytes=N-") and anything else with 404.
     */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                String requestLine = in.readLine();
                long from = 0;
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("range: bytes=")) {
                        ranges.add(line);
                        String v = line.substring("range: bytes=".length());
                        from = Long.parseLong(v.substring(0, v.indexOf('-')));
                    }
                }
                OutputStream out = socket.getOutputStream();
                if (requestLine == null || !requestLine.startsWith("GET /file.bin")) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                } else if (from > 0) {
                    int rest = BODY.length - (int) from;
                    out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + rest
                            + "\r\nContent-Range: bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(BODY, (int) from, rest);
                } else {
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + BODY.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(BODY);
                }
                out.flush();
            } catch (Exception e) {
                // socket closed by tearDown, or a client that went away
            }
        }
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    /**
     * Runs the main looper until an event with the given prefix arrives or 10 s pass.
     */
    private void awaitEvent(String prefix) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        return;
                    }
                }
            }
            SystemClock.sleep(20);
        }
    }

    @Test
    public void startTaskDownloadsTheFileAndReportsComplete() throws Exception {
        String url = url("file.bin");
        String path = DownLoaderManager.getInstance().getDownloadPath(url);
        new File(path).delete();

        long taskId = DownLoaderManager.getInstance().startTask("scene-1", url);
        awaitEvent("complete");

        assertTrue(taskId > 0);
        assertTrue(events.toString(), events.contains("complete:scene-1"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
        assertEquals(DownLoaderManager.DownloadStatus.COMPLETE.value(),
                DownLoaderManager.getInstance().getStatusByUrl(url, path));
    }

    @Test
    public void startTaskResumesFromThePartialFile() throws Exception {
        String url = url("file.bin");
        String path = DownLoaderManager.getInstance().getDownloadPath(url);
        new File(path).delete();
        File temp = new File(DownloadUtils.getTempPath(path));
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(BODY, 0, 5000);
        }

        DownLoaderManager.getInstance().startTask("course-2", url);
        awaitEvent("complete");

        assertTrue(events.toString(), events.contains("complete:course-2"));
        assertEquals(Collections.singletonList("Range: bytes=5000-"), ranges);
        assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aFinishedDownloadsRecordReadsFullProgress() throws Exception {
        String url = url("file.bin");
        String path = DownLoaderManager.getInstance().getDownloadPath(url);
        new File(path).delete();

        long rowId = DownLoaderManager.getInstance().startTask("scene-4", url);
        awaitEvent("complete");

        assertEquals(100, DownLoaderManager.getInstance().getRequestById(rowId).getProgress());
    }

    @Test
    public void missingFileReportsErrorAndNoFile() {
        String url = url("missing.bin");
        String path = DownLoaderManager.getInstance().getDownloadPath(url);
        new File(path).delete();

        DownLoaderManager.getInstance().startTask("scene-3", url);
        awaitEvent("error");

        assertTrue(events.toString(), events.contains("error"));
        assertNotNull(path);
        assertTrue(!new File(path).exists());
        assertEquals(DownLoaderManager.DownloadStatus.NOTEXIST.value(),
                DownLoaderManager.getInstance().getStatusByUrl(url, path));
    }
}
