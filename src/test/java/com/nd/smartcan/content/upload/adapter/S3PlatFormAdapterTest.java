/*
 * Drives the S3 upload adapter end to end against servers started before each test and stopped
 * after it. One test uploads a small file in one call. It then finds the file in the folder
 * listing and downloads it again. The other test writes a 12 MB random file and uploads it in
 * parts. First it checks that a session of another folder is refused. Then it stops after the
 * first part and resumes in a new adapter, asserting from the listener's progress reports that the
 * resumed upload starts after the kept part. Folder listings are always read with CONV_SESSION.
 */
package com.nd.smartcan.content.upload.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.nd.app.StubServers;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.utils.Md5;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The S3 upload adapter as the content SDK calls it, against the content service and S3
 * storage stand-ins (the service's address is the app config's ContentBaseUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class S3PlatFormAdapterTest {

    /**
     * May upload into /im/conv_1001; GROUP_SESSION is refused a token for that folder.
     */
    private static final UUID CONV_SESSION = UUID.fromString("6f2c1b0e-3a4d-4c5e-9f10-1a2b3c4d5e6f");
    private static final UUID GROUP_SESSION = UUID.fromString("0b7d9e42-58a1-4f3c-8e2d-7c6b5a493821");
    private static final int MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void singleUploadLandsAsFileOfTheFolderAndDownloadsAgain() throws Exception {
        File file = new File(app.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "Meeting at ten, room 4.".getBytes(StandardCharsets.UTF_8));

        Dentry uploaded = new S3PlatFormAdapter().upload(CONV_SESSION, dentry("/im/conv_1001/notes.txt"),
                tokenUrl(CONV_SESSION), new HashMap<String, Object>(), file);

        assertEquals("/im/conv_1001/notes.txt", uploaded.getPath());
        Map<?, ?> listed = listed("/im/conv_1001", "notes.txt");
        assertEquals(uploaded.getDentryId().toString(), listed.get("dentry_id"));
        assertEquals(uploaded.getParentId().toString(), listed.get("parent_id"));
        assertEquals("Meeting at ten, room 4.", new ClientResource("${ContentBaseUrl}download?session=" + CONV_SESSION
                + "&dentry_id=" + uploaded.getDentryId()).get());
    }

    @Test
    public void multipartUploadResumesFromKeptProgressAfterRestart() throws Exception {
        byte[] bytes = new byte[12 * MB];
        // A fixed seed makes the 12 MB content, and so its MD5, the same on every run.
        new Random(8).nextBytes(bytes);
        File file = new File(app.getCacheDir(), "lecture.mp4");
        Files.write(file.toPath(), bytes);

        // A session of another folder is refused its token: the upload fails and keeps nothing.
        try {
            // Listener(-1) never asks to stop, so only the refused token can end this call.
            new S3PlatFormAdapter().multipartUpload(app, new Listener(-1), GROUP_SESSION, dentry("/im/conv_1001/lecture.mp4"),
                    tokenUrl(GROUP_SESSION), null, new HashMap<String, Object>(), file);
            fail("uploaded into a folder of another session");
        } catch (Exception expected) {
            // The message the adapter throws when fetching the multipart upload token fails.
            assertEquals("初始化分块上传的Token信息获取", expected.getMessage());
        }

        // Stopped after the first 5 MB part.
        Listener first = new Listener(1);
        // A stopped upload returns null instead of a Dentry.
        assertNull(new S3PlatFormAdapter().multipartUpload(app, first, CONV_SESSION, dentry("/im/conv_1001/lecture.mp4"),
                tokenUrl(CONV_SESSION), null, new HashMap<String, Object>(), file));
        // Exactly one report of 5 MB: isStop turns true as soon as one report is held, so the
        // adapter halts after the first part.
        assertEquals(Arrays.asList(5L * MB), first.progress);

        // After a restart the same upload goes on from the kept progress: the first part is not sent again.
        Listener second = new Listener(-1);
        Dentry uploaded = new S3PlatFormAdapter().multipartUpload(app, second, CONV_SESSION, dentry("/im/conv_1001/lecture.mp4"),
                tokenUrl(CONV_SESSION), null, new HashMap<String, Object>(), file);
        // The resumed upload reports 10 MB and then 12 MB, never 5 MB, so the kept first part is
        // not sent again; 12 MB in 5 MB parts gives 5 + 5 + 2.
        assertEquals(Arrays.asList(10L * MB, 12L * MB), second.progress);

        Map<?, ?> listed = listed("/im/conv_1001", "lecture.mp4");
        assertEquals(uploaded.getDentryId().toString(), listed.get("dentry_id"));
        // Size and MD5 match the local file, so the parts were joined in order.
        assertEquals(12 * MB, ((Number) listed.get("size")).intValue());
        assertEquals(Md5.getFileMD5(file), listed.get("md5"));
    }

    private static Dentry dentry(String path) {
        Dentry dentry = new Dentry();
        dentry.setPath(path);
        // Takes the text after the last slash, so "/im/conv_1001/lecture.mp4" gives "lecture.mp4";
        // a path without a slash gives the whole path, since lastIndexOf returns -1.
        dentry.setName(path.substring(path.lastIndexOf('/') + 1));
        return dentry;
    }

    private static String tokenUrl(UUID session) {
        return "${ContentBaseUrl}upload_tokens?session=" + session;
    }

    /** The file of that name in the folder, as the content service lists it. */
    private static Map<?, ?> listed(String folder, String name) throws Exception {
        String json = new ClientResource("${ContentBaseUrl}dentries?session=" + CONV_SESSION + "&path=" + folder).get();
        for (Object item : (List<?>) ClientResourceUtils.stringToObj(json, Map.class).get("items")) {
            if (name.equals(((Map<?, ?>) item).get("name"))) {
                return (Map<?, ?>) item;
            }
        }
        // Puts the whole listing JSON in the error so that a failure shows what was listed.
        throw new AssertionError(name + " not listed in " + json);
    }

    /** The content SDK's side of a transfer: stops once it has seen stopAfter progress reports. */
    private static class Listener implements IDataProcessListenerForAdapter {
        /**
         * The current byte counts in the order they were reported.
         */
        final List<Long> progress = new ArrayList<>();
        final int stopAfter;

        Listener(int stopAfter) {
            this.stopAfter = stopAfter;
        }

        @Override
        public boolean isStop() {
            // stopAfter -1 never matches a size, so that listener never stops; 1 stops after the
            // first report.
            return progress.size() == stopAfter;
        }

        @Override
        public boolean isPause() {
            return false;
        }

        @Override
        public void onNotifyProgress(long current, long total) {
            // Every report must carry the 12 MB total, which ties this listener to the multipart
            // test's file.
            assertEquals(12L * MB, total);
            progress.add(current);
        }
    }
}
