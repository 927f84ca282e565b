package com.calsalio.sleep.dolphin.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.calsalio.sleep.dolphin.model.DownloadParam;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The FileDownloader-based download manager, with the downloader's service in this process and a
 * 2000-byte file on 127.0.0.1 whose whole-file answer stalls for a second half way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoaderManagerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket server;

    private final DownLoaderManager.DownloadCallback callback = new DownLoaderManager.DownloadCallback() {
        public void onStart(long id) { events.add("start"); }
        public void onPause(long id) { events.add("pause"); }
        public void onProgress(long id, int progress) { }
        public void onError(long id, String errorMessage) { events.add("error"); }
        public void onComplete(long id) { events.add("complete"); }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(app);
        ShadowStatFs.registerStats("/", 100, 100, 100);
        // the downloader's service in this process, as its 'process.non-separate' setting makes it
        FileDownloadHelper.holdContext(app);
        ReflectionHelpers.setField(FileDownloadProperties.getImpl(), "processNonSeparate", true);
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> answer(socket)).start();
                } catch (Exception e) {
                    // closed by tearDown
                }
            }
        }).start();
        DownLoaderManager.getInstance().init(app);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        ActiveAndroid.dispose();
    }

    private void answer(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            int from = 0;
            int to = 1999;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.startsWith("Range: bytes=")) {
                    String[] range = line.substring(13).split("-", -1);
                    from = Integer.parseInt(range[0]);
                    to = range[1].isEmpty() ? 1999 : Integer.parseInt(range[1]);
                }
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/2000\r\nContent-Length: "
                    + (to - from + 1) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            if (from == 0 && to == 1999) {
                out.write(new byte[1000]);
                out.flush();
                Thread.sleep(1000);
                from = 1000;
            }
            out.write(new byte[to - from + 1]);
            out.flush();
        } catch (Exception e) {
            // the downloader went away
        }
    }

    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void resumeAllFinishesADownloadThatStopAllPaused() throws Exception {
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/scene.zip";
        DownLoaderManager manager = DownLoaderManager.getInstance();
        manager.startDownloadWithCallback(new DownloadParam(Collections.singletonList(url), 2000), callback);
        awaitEvent("start");
        Thread.sleep(300);
        manager.stopAll();
        awaitEvent("pause");

        manager.resumeAll();
        awaitEvent("complete");

        assertTrue(events.toString(), events.contains("complete"));
    }
}
