package com.calsalio.http.subsciber;

import android.app.Application;

import com.calsalio.http.callback.CallBack;
import com.calsalio.http.exception.ApiException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import rx.Observable;

import static org.junit.Assert.assertEquals;

/**
 * A download is written to the save path and its file handed to the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DownloadSubscriberTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theBodyIsSavedAndItsPathReported() throws Exception {
        final List<String> events = new ArrayList<>();
        CallBack<String> callBack = new CallBack<String>() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }

            @Override
            public void onError(ApiException e) {
                events.add("error " + e.getCode());
            }

            @Override
            public void onSuccess(String path) {
                events.add(path);
            }
        };
        File dir = new File(folder.getRoot(), "scenes");
        ResponseBody body = ResponseBody.create(MediaType.parse("audio/mpeg"), "sound bytes");

        Observable.just(body).subscribe(new DownloadSubscriber<>(dir.getPath(), "rain.mp3", callBack, null));

        File file = new File(dir, "rain.mp3");
        assertEquals("sound bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        List<String> expected = new ArrayList<>();
        expected.add("start");
        expected.add(file.getAbsolutePath());
        expected.add("completed");
        assertEquals(expected, events);
    }
}
