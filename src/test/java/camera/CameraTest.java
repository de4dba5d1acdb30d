/*
 * Robolectric tests for camera, recording and storage behavior reached through MultiTypeHolder and
 * TaggedHolder, which each test builds from different constructor arguments. Shadows set device
 * build values and disk stats and capture log output. The failure helper runs code either on the
 * test thread or on a worker while the main looper is pumped, so that work the worker posts to the
 * main thread can finish.
 */
package camera;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.hardware.camera2.params.*;
import android.util.Size;
import androidx.camera.camera2.compat.quirk.*;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import app.multi.MultiTypeHolder;
import atomic.AtomicState;
import audio.SoundSource;
import com.google.android.material.datepicker.d_2;
import com.google.common.util.concurrent.SettableFuture;
import config.ResolveRequest;
import device.CameraDeviceInfo;
import feature.ModeFeature;
import feature.ModeFeature.Mode;
import grouping.GroupableFeature;
import grouping.GroupableFeature.Type;
import java.io.File;
import java.util.*;
import lifecycle.*;
import media.cache.TaggedHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import registry.*;
import resolution.*;
import video.*;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void streamConfigurationMap() {
        var s = new Size(640, 480);
        // Format 34 has one size. Format 35 has 640x480 with a 33.3 ms minimum frame duration and
        // 4000x3000 with 100 ms.
        var map = new StreamConfigurationMap(new StreamConfiguration[]{new StreamConfiguration(34, 640, 480, false),
                new StreamConfiguration(35, 640, 480, false), new StreamConfiguration(35, 4000, 3000, false)},
                new StreamConfigurationDuration[]{new StreamConfigurationDuration(35, 640, 480, 33_333_333L),
                        new StreamConfigurationDuration(35, 4000, 3000, 100_000_000L)}, new StreamConfigurationDuration[0],
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, true);
        var h = new MultiTypeHolder(0, map);
        // Only 640x480 comes back as a normal output size for 35; 4000x3000, with its longer
        // duration, comes back only among the high-resolution sizes.
        assertArrayEquals(new Size[]{s}, h.outputSizes(35));
        assertArrayEquals(new Size[]{new Size(4000, 3000)}, h.highResolutionSizes(35));
        assertEquals(33_333_333L, h.minFrameDuration(35, s));
        assertArrayEquals(new Integer[]{34, 35}, h.outputFormats());
        // A holder without a map gives null for every list and 0 for the duration, yet a null size
        // still throws.
        var none = new MultiTypeHolder(0, null);
        assertNull(none.outputSizes(35));
        assertNull(none.highResolutionSizes(35));
        assertEquals(0L, none.minFrameDuration(35, s));
        assertNull(none.outputFormats());
        assertThrows(NullPointerException.class, () -> none.minFrameDuration(35, null));
    }

    @Test
    public void applyPendingRefreshesOnlyOnChange() {
        // src is what the supplier returns, and reads counts how often the supplier is called.
        int[] src = {5}, reads = {0};
        var c = new Counter(() -> {
            reads[0]++;
            return src[0];
        });
        var h = new MultiTypeHolder(0, c);
        c.pending.set(5);
        // Each applyPending here reads the source once and clears pending; after the second call,
        // current gives the new value 7.
        h.applyPending();
        assertEquals(1, reads[0]);
        assertNull(c.pending.get());
        src[0] = 7;
        c.pending.set(7);
        h.applyPending();
        assertEquals(2, reads[0]);
        assertEquals(7, c.current());
        assertNull(c.pending.get());
    }

    @Test
    public void audioReleaseLogsHash() {
        var src = new SoundSource();
        var h = new MultiTypeHolder(0, src);
        h.onSuccess(null);
        h.onFailure(new Exception());
        // Both messages end with the source's hash in hex, and the success message is logged
        // before the failure message, in call order.
        var hex = ": 0x" + Integer.toHexString(src.hashCode());
        var logs = ShadowLog.getLogsForTag("Recorder");
        assertEquals("Released audio source successfully" + hex, logs.get(0).msg);
        assertEquals("An error occurred while attempting to release audio source" + hex, logs.get(1).msg);
    }

    // Runs r on this (main) thread, or on another thread while the main looper runs what it posts.
    private static Throwable failure(Runnable r, boolean off) throws InterruptedException {
        var err = new Throwable[1];
        Runnable c = () -> {
            try {
                r.run();
            } catch (Throwable e) {
                err[0] = e;
            }
        };
        if (!off) c.run();
        else {
            var t = new Thread(c);
            t.start();
            // Idles the main looper after each 5 ms wait so that work the thread posts there can
            // run; a plain join could hang.
            while (t.isAlive()) {
                ShadowLooper.idleMainLooper();
                t.join(5);
            }
        }
        // Null when r completed without throwing.
        return err[0];
    }

    @Test
    public void providerShutdownAfterFailedStart() throws Exception {
        // Every state code from 1 to 5 is tried both on the main thread and off it.
        for (int code = 1; code <= 5; code++) for (var off : new boolean[]{false, true}) {
            var host = new CameraHost();
            var stored = SettableFuture.<Object>create();
            host.state = code;
            host.shutdownFuture = stored;
            var p = new d_2();
            var uses = new ArrayList<>(List.of(1));
            p.g.put(1, uses);
            p.h.add(1);
            p.f(host, SettableFuture.create());
            Object a = 'a', b = 'b';
            // The registry holds p three times around a and b, so after cleanup the expected order
            // is a, b.
            for (var o : new Object[]{p, a, p, b, p}) host.registry.registrations.add(new Registration(o));
            var err = failure(() -> new MultiTypeHolder(7, p).onFailure(new Exception()), off);
            // Code 2 must fail with IllegalStateException; every other code must finish without
            // error and pass the checks that follow.
            if (code == 2) assertTrue(err instanceof IllegalStateException);
            else {
                assertNull(err);
                assertTrue(uses.isEmpty() && p.g.isEmpty() && p.h.isEmpty());
                assertEquals(List.of(a, b), host.registry.registrations.stream().map(r -> r.owner).toList());
                // The host ends in state 5 for codes 1, 3, 4 and 5.
                assertEquals(5, host.state);
                assertNull(p.b);
                assertNull(p.d);
                // Code 1 expects the checked future already completed with null, and code 5
                // expects the stored shutdown future. Codes 3 and 4 expect a new future installed
                // on the host, which completes once the worker thread has stopped.
                if (code == 1) assertNull(p.c.get(0, SECONDS));
                else if (code == 5) assertSame(stored, p.c);
                else {
                    assertNotSame(stored, p.c);
                    assertSame(host.shutdownFuture, p.c);
                    p.c.get(5, SECONDS);
                    assertFalse(host.worker.isAlive());
                }
            }
            // Quits the worker every round so that no looper thread outlives its iteration.
            host.worker.quit();
        }
        // A fresh instance with no host set up still gets a checked future completed with null.
        var p = new d_2();
        new MultiTypeHolder(7, p).onFailure(new Exception());
        assertNull(p.c.get(0, SECONDS));
    }

    @Test
    public void quirkAndIdHolders() {
        // First a manufacturer and model that both quirks match, then later a pair that neither
        // matches.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("Galaxy mini");
        assertTrue(new MultiTypeHolder(27).value instanceof CloseCameraDeviceOnCameraGraphCloseQuirk);
        assertTrue(new TaggedHolder(26).value instanceof SmallDisplaySizeQuirk);
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 9");
        assertNull(new MultiTypeHolder(27).value);
        assertNull(new TaggedHolder(26).value);
        var jpeg = new IncorrectJpegMetadataQuirk();
        // The registry lookup picks the IncorrectJpegMetadataQuirk out of a mixed list and gives
        // null when none is present.
        assertSame(jpeg, new MultiTypeHolder(new QuirkRegistry(List.of(1, jpeg))).value);
        assertNull(new MultiTypeHolder(new QuirkRegistry(List.of(1))).value);
        assertEquals("0", new MultiTypeHolder("0").value);
        // A null camera id fails with a message naming cameraId.
        assertTrue(assertThrows(NullPointerException.class, () -> new MultiTypeHolder((String) null)).getMessage().contains("cameraId"));
    }

    private static String need(GroupableFeature f, CameraUseCase... u) {
        var c = TaggedHolder.findUseCaseConflict(f, List.of(u));
        // Null means no conflict; a conflict reported for a feature other than f shows up as "?",
        // so the asserts catch it.
        return c == null ? null : c.feature() == f ? c.requiredUseCases() : "?";
    }

    @Test
    public void useCaseConflicts() {
        CameraUseCase pre = new PreviewUseCase(), ana = new AnalysisUseCase(), cap = new CaptureUseCase(), vid = new CameraUseCase(true);
        String pv = "PREVIEW or VIDEO_CAPTURE", pva = pv + " or IMAGE_ANALYSIS";
        GroupableFeature dr = () -> Type.DYNAMIC_RANGE, fps = () -> Type.FPS_RANGE, fmt = () -> Type.IMAGE_FORMAT, q = () -> Type.VIDEO_QUALITY;
        ModeFeature mv = new ModeFeature(Mode.VIDEO), mp = new ModeFeature(Mode.PREVIEW);
        // Dynamic range needs preview or video capture; analysis and image capture alone are not
        // enough.
        assertEquals(pv, need(dr, ana, cap));
        assertNull(need(dr, pre));
        assertNull(need(dr, vid));
        // A frame rate range also accepts image analysis.
        assertEquals(pva, need(fps, cap));
        assertNull(need(fps, ana));
        // Image format needs image capture, and video quality needs video capture.
        assertEquals("IMAGE_CAPTURE", need(fmt, pre, vid));
        assertNull(need(fmt, cap));
        assertEquals("VIDEO_CAPTURE", need(q, pre));
        assertNull(need(q, vid));
        // Video mode needs video capture, while preview mode accepts the same three use cases as a
        // frame rate range.
        assertEquals("VIDEO_CAPTURE", need(mv, pre, ana, cap));
        assertNull(need(mv, vid));
        assertEquals(pva, need(mp, cap));
        assertNull(need(mp, ana));
        // Modes OFF and ON, with no use cases at all, report no conflict.
        assertNull(need(new ModeFeature(Mode.OFF)));
        assertNull(need(new ModeFeature(Mode.ON)));
    }

    private static Object resolve(Set<GroupableFeature> cam, Set<GroupableFeature> req, List<CameraUseCase> uses, GroupableFeature... c) {
        // A null feature set means no device info. A Supported result is unwrapped to its feature
        // set, and any other result comes back as it is.
        var r = new TaggedHolder(0, cam == null ? null : new CameraDeviceInfo(cam))
                .resolveFeatureGroup(new ResolveRequest(req, uses), new ArrayList<>(List.of(c)), 0, List.of());
        return r instanceof Supported s ? s.group().features : r;
    }

    @Test
    public void featureGroupResolution() {
        GroupableFeature hdr = () -> Type.DYNAMIC_RANGE, hdr2 = () -> Type.DYNAMIC_RANGE, fps = () -> Type.FPS_RANGE, jpg = () -> Type.IMAGE_FORMAT;
        var all = Set.of(hdr, hdr2, fps, jpg);
        List<CameraUseCase> pre = List.of(new PreviewUseCase());
        // Both candidates are kept when the device has them and preview is bound.
        assertEquals(Set.of(hdr, fps), resolve(all, Set.of(), pre, hdr, fps));
        // A second dynamic-range feature is dropped, and the first one stays.
        assertEquals(Set.of(hdr), resolve(all, Set.of(), pre, hdr, hdr2));
        // A feature missing from the device's set is dropped.
        assertEquals(Set.of(hdr), resolve(Set.of(hdr), Set.of(), pre, fps, hdr));
        // An image format is dropped when only preview is bound, since it needs image capture.
        assertEquals(Set.of(fps), resolve(all, Set.of(), pre, jpg, fps));
        // A required feature is kept alongside the candidate.
        assertEquals(Set.of(hdr, fps), resolve(all, Set.of(hdr), pre, fps));
        // No device info gives Unsupported.
        assertSame(Unsupported.INSTANCE, resolve(null, Set.of(), pre));
        assertThrows(NullPointerException.class, () -> resolve(all, Set.of(), Arrays.asList((CameraUseCase) null), hdr));
    }

    @Test
    public void recorderFinalizes() {
        var r = new VideoRecorder();
        var h = new TaggedHolder(11, r);
        var old = new Exception();
        var t = new Exception();
        r.finalizeErrorCode = 3;
        r.finalizeErrorCause = old;
        r.activeRecording = 1;
        // Success keeps the earlier error code and cause and only clears the active recording.
        h.onSuccess(null);
        assertEquals(3, r.finalizeErrorCode);
        assertSame(old, r.finalizeErrorCause);
        assertNull(r.activeRecording);
        r.activeRecording = 1;
        h.onFailure(t);
        // A failure with no stop cause finalizes with code 8 and the failure as the cause.
        assertEquals(8, r.finalizeErrorCode);
        assertSame(t, r.finalizeErrorCause);
        assertNull(r.activeRecording);
        r.activeRecording = 1;
        r.stopCause = old;
        h.onFailure(t);
        // With a stop cause set, the code is 6; no recording is active after that, so a further
        // failure throws.
        assertEquals(6, r.finalizeErrorCode);
        assertThrows(IllegalStateException.class, () -> h.onFailure(t));
    }

    @Test
    public void cropInfoEquality() {
        // Rotation, crop rectangle and size all take part in equality, hashing and toString.
        var a = new TaggedHolder(90, new Rect(0, 0, 10, 20), new Size(10, 20));
        var b = new TaggedHolder(90, new Rect(0, 0, 10, 20), new Size(10, 20));
        assertEquals(a, a);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // A different rotation or a rect one pixel taller breaks equality.
        assertNotEquals(a, new TaggedHolder(0, new Rect(0, 0, 10, 20), new Size(10, 20)));
        assertNotEquals(a, new TaggedHolder(90, new Rect(0, 0, 10, 21), new Size(10, 20)));
        assertEquals("CropInfo[rotation=90, cropRect=Rect(0, 0 - 10, 20), size=10x20]", a.toString());
    }

    @Test
    public void creationState() {
        var h = new TaggedHolder(new ConcurrentSequencer());
        // The holder's value is the AtomicState whose state field the asserts read.
        var s = (AtomicState) h.value;
        h.setCreatedState();
        assertEquals(CreationState.CREATED, s.state);
        s.state = CreationState.CREATING;
        // From CREATING the call throws, yet the state has still moved to CREATED.
        assertThrows(NullPointerException.class, h::setCreatedState);
        assertEquals(CreationState.CREATED, s.state);
    }

    @Test
    public void availableStorage() {
        var dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Registers 100 total, 50 free and 20 available blocks; only the 20 available blocks count
        // toward the result.
        ShadowStatFs.registerStats(dir, 100, 50, 20);
        assertEquals(20L * ShadowStatFs.BLOCK_SIZE, new TaggedHolder(new FileOutputSpec(new File(dir, "v.mp4"))).getAvailableStorageBytes());
        // A bare file name gives Long.MAX_VALUE, and a holder with no output spec fails an
        // assertion.
        assertEquals(Long.MAX_VALUE, new TaggedHolder(new FileOutputSpec(new File("v.mp4"))).getAvailableStorageBytes());
        assertThrows(AssertionError.class, () -> new TaggedHolder(14, (Object) null).getAvailableStorageBytes());
    }
}
