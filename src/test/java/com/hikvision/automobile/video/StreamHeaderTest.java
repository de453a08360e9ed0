/*
 * Tests the camera's file-stream and live-stream headers against a StreamPorts camera, which
 * serves a fresh temporary folder and is started before each test and closed after it.
 * FileStreamDownloader and SocketStreamThread connect to CameraPhone.HOST and report through
 * callbacks, and the tests collect these callbacks into lists and byte buffers. The client threads
 * run on their own, so each test polls with AppDriver.until and a 5-second limit before it asserts
 * on what was collected.
 */
package com.hikvision.automobile.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;
import com.hikvision.playerlibrary.FileStreamDownloader;
import com.hikvision.playerlibrary.SocketStreamThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import camera.Recordings;
import camera.StreamPorts;

/** The headers of the camera's file stream (16-byte packet headers) and live stream (40 + 4/1400). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StreamHeaderTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, recordings included.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StreamPorts camera;
    private File folder;

    @Before
    public void startCamera() throws Exception {
        // The folder exists before the camera starts, because the camera serves files from it.
        folder = tmp.newFolder("camera");
        camera = StreamPorts.start(folder, CameraPhone.HOST);
    }

    @After
    public void stopCamera() {
        // The null check covers a start that threw in startCamera.
        if (camera != null) {
            camera.close();
        }
    }

    /**
     * Records every downloader callback. size starts at -2, so a run that never called onFileSize
     * fails the size check.
     */
    private static final class Received implements FileStreamDownloader.DownloadCallback {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<byte[]> chunks = new ArrayList<>();
        long size = -2;
        int error;
        boolean finished;

        @Override
        public void onError(int code) {
            error = code;
        }

        @Override
        public void onFinished() {
            finished = true;
        }

        @Override
        public void onData(byte[] bytes) {
            // Each chunk is kept whole beside the joined bytes, so the test can check the length
            // of the first non-empty chunk.
            chunks.add(bytes);
            data.write(bytes, 0, bytes.length);
        }

        @Override
        public void onFileSize(long fileSize) {
            size = fileSize;
        }
    }

    @Test
    public void fileStreamDeliversTheVideoWithItsHeaderFirst_bothProtocols() throws Exception {
        // The file sits under folder/video, which the camera serves as "/video/...".
        File video = Recordings.write(new File(folder, "video"), "ch1_20260115_100000.mp4", 1768471200L, 3);
        byte[] expected = Files.readAllBytes(video.toPath());
        // Each protocol gets a new callback and downloader, so nothing carries over between the
        // two runs.
        for (boolean newProtocol : new boolean[] {true, false}) {
            Received got = new Received();
            FileStreamDownloader downloader = new FileStreamDownloader(got, "/video/ch1_20260115_100000.mp4", 1, newProtocol);
            downloader.setHost(CameraPhone.HOST);
            downloader.start();
            new AppDriver(null).until("the whole file", () -> got.finished, 5000);
            assertEquals(expected.length, got.size);
            // The header arrives as the first non-empty chunk, 40 bytes long. All chunks joined
            // equal the file, so those 40 bytes are counted in the file.
            assertEquals(40, got.chunks.stream().filter(c -> c.length > 0).findFirst().get().length);
            assertArrayEquals(expected, got.data.toByteArray());
        }
    }

    @Test
    public void fileStreamReportsAMissingFile() throws Exception {
        Received got = new Received();
        FileStreamDownloader downloader = new FileStreamDownloader(got, "/video/none.mp4", 1, true);
        downloader.setHost(CameraPhone.HOST);
        downloader.start();
        // Only the error code is awaited. If code 2 never comes, until fails after 5000 ms.
        new AppDriver(null).until("error 2: no such file", () -> got.error == 2, 5000);
    }

    @Test
    public void liveStreamGivesTheHeaderThenBlocksOfAtMost1400() throws Exception {
        List<byte[]> headers = new ArrayList<>();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<Integer> sizes = new ArrayList<>();
        // onError is empty, so a failing stream only shows as the timeout below.
        SocketStreamThread live = new SocketStreamThread(new SocketStreamThread.SocketCallback() {
            @Override
            public void onError(int error) {
            }

            @Override
            public void onData(byte[] bytes) {
                sizes.add(bytes.length);
                data.write(bytes, 0, bytes.length);
            }

            @Override
            public void onHeader(byte[] bytes) {
                headers.add(bytes);
            }
        }, 1);
        live.setHost(CameraPhone.HOST);
        live.start();
        // The wait ends once more than 20000 bytes have come, and the socket is closed before the
        // checks.
        new AppDriver(null).until("the stream", () -> data.size() > 20000, 5000);
        live.closeSocket();
        // Exactly one header: 40 bytes starting with 'I'.
        assertEquals(1, headers.size());
        assertEquals('I', headers.get(0)[0]);
        assertEquals(40, headers.get(0).length);
        byte[] stream = data.toByteArray();
        // The data after the header opens with the MPEG program-stream pack start code 00 00 01
        // BA.
        assertArrayEquals(new byte[] {0, 0, 1, (byte) 0xBA}, java.util.Arrays.copyOf(stream, 4));
        // Every data block holds from 1 to 1400 bytes.
        for (int size : sizes) {
            assertTrue(size > 0 && size <= 1400);
        }
    }
}
