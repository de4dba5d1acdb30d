/*
 * Robolectric tests of the separate roles MultiTypeHolder and TaggedHolder take on, chosen by an
 * int tag or by the type of the wrapped value. The roles covered are task completion, leak
 * logging, a staging map of shared image references, cache file naming, futures, executors and
 * flows. Each test wraps one value and checks the holder's effect on that value or on
 * Robolectric's captured log. The helpers build an ImageEntry over a fresh SharedReference, wrap a
 * value with tag 0, and read the i-th logged message for a tag.
 */
package tasks;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;
import app.multi.MultiTypeHolder;
import base.DelayedTask;
import cachekeys.SimpleKey;
import com.facebook.imagepipeline.producers.y0_2;
import com.google.common.util.concurrent.SettableFuture;
import coroutines.Resumable;
import events.EventTarget;
import flow.FlowFusion;
import flow.StateValueFlow;
import functions.Transform;
import images.ImageEntry;
import java.io.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.BufferOverflow;
import leaktrace.LeakLogger;
import lifecycle.Entry;
import media.cache.CacheFileExtension;
import media.cache.TaggedHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import refs.RefHandle;
import refs.SharedReference;
import registry.EntryRegistry;
import runtime.BitmapSink;
import threading.NamedThreadFactory;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    static ImageEntry entry(Object v) { return new ImageEntry(new RefHandle(new SharedReference(v))); }
    static TaggedHolder th(Object v) { return new TaggedHolder(0, v); }
    static String log(String tag, int i) { return ShadowLog.getLogsForTag(tag).get(i).msg; }

    /**
     * k follows the order of msgs in taskCompletion: 0 sets result r, 1 sets the error, anything
     * else cancels.
     */
    static void complete(MultiTypeHolder h, int k, Exception e) {
        switch (k) {
            case 0 -> h.setResult("r");
            case 1 -> h.setException(e);
            default -> h.cancel();
        }
    }

    @Test public void contributions() {
        var h = new MultiTypeHolder(16);
        h.addContribution("a");
        h.addContribution("b");
        // A null is refused with this exact message and the list keeps only a and b.
        assertEquals("Set contributions cannot be null", assertThrows(NullPointerException.class, () -> h.addContribution(null)).getMessage());
        assertEquals(List.of("a", "b"), h.value);
    }

    @Test public void apply() throws Exception {
        // The holder returns a future of the transformed value; the one-second wait fails the test
        // if it never completes.
        assertEquals("x!", new MultiTypeHolder(0, (Transform) i -> i + "!").apply("x").get(1, SECONDS));
    }

    @Test public void taskCompletion() throws Exception {
        String[] msgs = {"Cannot set the result of a completed task.", "Cannot set the error on a completed task.", "Cannot cancel a completed task."};
        var err = new Exception();
        for (int k = 0; k < 3; k++) {
            var h = new MultiTypeHolder(21);
            var s = (TaskState) h.value;
            int[] heard = {0};
            // Counts completion announcements; it must reach exactly one despite the refused
            // attempts below.
            s.listeners.add(() -> heard[0]++);
            var waiter = new Thread(() -> {
                synchronized (s.lock) {
                    while (!s.complete) try { s.lock.wait(); } catch (InterruptedException e) { }
                }
            });
            waiter.start();
            while (waiter.getState() != Thread.State.WAITING) Thread.yield();
            complete(h, k, err);
            // The timeout turns a missed notify into a failed assert instead of a hang.
            waiter.join(5000);
            assertFalse(waiter.isAlive());
            assertEquals(k == 0 ? "r" : null, s.result);
            assertEquals(k == 1 ? err : null, s.exception);
            assertEquals(k == 2, s.canceled);
            for (int j = 0; j < 3; j++) {
                int jj = j;
                // After any outcome, all three completion calls are refused, each with its own
                // message.
                assertEquals(msgs[j], assertThrows(IllegalStateException.class, () -> complete(h, jj, err)).getMessage());
            }
            assertEquals(1, heard[0]);
        }
    }

    @Test public void leakReporting() {
        var h = new MultiTypeHolder(0, new LeakLogger());
        var ref = new SharedReference("x");
        var t = new Throwable();
        h.onLeak(ref, t);
        h.onLeak(new SharedReference(null), null);
        // Both identity hashes are written in hex, holder first, followed by the value's class and
        // the stack text.
        assertEquals(String.format("Finalized without closing: %x %x (type = java.lang.String).\nStack:\n%s",
                System.identityHashCode(h), System.identityHashCode(ref), Log.getStackTraceString(t)), log("Fresco", 0));
        // A null value is named as <value is null>, and a null throwable leaves the stack part
        // empty.
        assertTrue(log("Fresco", 1).endsWith("(type = <value is null>).\nStack:\n"));
        assertThrows(NullPointerException.class, () -> new MultiTypeHolder(0, null).close());
    }

    @Test public void stagingMap() {
        var map = new HashMap<Object, Object>();
        var h = new MultiTypeHolder(0, map);
        var k = new SimpleKey("a");
        var a = entry("img");
        var s = a.byteRef.target();
        map.put(k, a);
        // An equal but distinct key still finds the entry, and the holder hands back a clone.
        var c = h.get(new SimpleKey("a"));
        a.close();
        // The target survives closing the map's entry because the clone still holds it.
        assertEquals("img", s.get());
        c.close();
        // Once every reference is closed, get finds the closed entry, drops it from the map, logs
        // it and returns null.
        assertNull(h.get(k));
        assertTrue(map.isEmpty());
        assertTrue(log("MultiTypeHolder", 0).matches("Found closed reference \\d+ for key a \\(\\d+\\)"));
        var b = entry("b");
        map.put(k, b);
        h.closeAndRemove(k);
        assertTrue(map.isEmpty());
        assertFalse(b.byteRef.isOpen());
        var e1 = entry(1);
        map.put(1, e1);
        // closeAll must pass over a null value.
        map.put(2, null);
        h.closeAll();
        assertTrue(map.isEmpty());
        assertFalse(e1.byteRef.isOpen());
        var held = entry("x");
        map.put(k, held);
        var bad = entry("z");
        bad.close();
        // An already closed entry is refused.
        assertThrows(IllegalArgumentException.class, () -> h.replaceEntry(k, bad));
        var other = entry("y");
        h.replaceEntry(k, other);
        // An entry over another reference is not stored: the map keeps held, and closing other
        // frees its target, so the holder kept no reference to it.
        assertSame(held, map.get(k));
        other.close();
        assertNull(other.byteRef.target().get());
        var held2 = entry("x2");
        map.put(k, held2);
        var same = ImageEntry.cloneOrNull(held2);
        h.replaceEntry(k, same);
        // A clone of the stored entry clears the key, and closing that clone frees x2, so the
        // map's own entry was closed too.
        assertTrue(map.isEmpty());
        same.close();
        assertNull(same.byteRef.target().get());
        assertEquals("Count = 0", log("MultiTypeHolder", 1));
    }

    @Test public void namedPool() throws Exception {
        var ex = (ExecutorService) new MultiTypeHolder(new NamedThreadFactory("pool")).value;
        // Threads are named from the prefix and a count that starts at 1.
        assertEquals("pool-1", ex.submit(() -> Thread.currentThread().getName()).get(5, SECONDS));
        ex.shutdown();
    }

    @Test public void cacheFiles() throws Exception {
        var json = CacheFileExtension.JSON;
        assertEquals("lottie_cache_httpsabcdjson.json", TaggedHolder.buildCacheFileName("https://a.b/c-d.json", json, false));
        var fit = "a".repeat(232);
        // A 232-character key is kept as is, with .temp before the extension when the temp flag is
        // set.
        assertEquals("lottie_cache_" + fit + ".temp.json", TaggedHolder.buildCacheFileName(fit, json, true));
        var md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((fit + "a").getBytes()));
        // At 233 characters the name becomes the lowercase hex MD5 of the key instead.
        assertEquals("lottie_cache_" + md5 + ".temp.json", TaggedHolder.buildCacheFileName(fit + "a", json, true));
        var ctx = RuntimeEnvironment.getApplication();
        var h = th(new DelayedTask(0, ctx));
        var dir = new File(ctx.getCacheDir(), "lottie_network_cache");
        // A plain file sits at the cache directory's path; the write below succeeds inside it, so
        // by then the path is a directory.
        assertTrue(dir.createNewFile());
        assertEquals(dir, h.getNetworkCacheDir());
        var data = "0123456789".repeat(300).getBytes();
        var closed = new boolean[2];
        var f = h.writeTempCacheFile("u", new ByteArrayInputStream(data) { public void close() { closed[0] = true; } }, json);
        assertEquals(new File(dir, "lottie_cache_u.temp.json"), f);
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));
        assertThrows(IOException.class, () -> h.writeTempCacheFile("u", new InputStream() {
            public int read() throws IOException { throw new IOException(); }
            public void close() { closed[1] = true; }
        }, json));
        // Both inputs end closed: after the 3000-byte copy and after the failed read.
        assertArrayEquals(new boolean[] {true, true}, closed);
    }

    @Test public void completesSettableFuture() throws Exception {
        var f = SettableFuture.create();
        th(f).onSuccess("ok");
        assertEquals("ok", f.get());
        var g = SettableFuture.create();
        var e = new Exception();
        th(g).onFailure(e);
        // onSuccess sets the future's value; onFailure sets its error, which get reports as the
        // cause.
        assertSame(e, assertThrows(ExecutionException.class, g::get).getCause());
    }

    @Test public void executorHandOff() {
        var seen = new ArrayList<Runnable>();
        var h = new TaggedHolder((Executor) seen::add);
        y0_2 t = () -> { };
        h.k(t);
        assertTrue(seen.isEmpty());
        h.j(t);
        // k leaves the executor alone, while j hands the same runnable to it.
        assertEquals(List.of(t), seen);
        // A null executor is refused at construction with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TaggedHolder((Executor) null));
    }

    @Test public void removeEntry() {
        var reg = new EntryRegistry();
        var a = new Entry();
        var b = new Entry();
        b.retained = true;
        reg.entries.addAll(List.of(a, b));
        var h = th(reg);
        h.removeEntry(a);
        h.removeEntry(b);
        // The retained entry stays in the registry; the other is removed.
        assertEquals(List.of(b), reg.entries);
    }

    @Test public void recycleBitmap() {
        var got = new ArrayList<Bitmap>();
        var bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        th((BitmapSink) got::add).recycleBitmap(bm);
        assertEquals(List.of(bm), got);
        assertTrue(bm.isRecycled());
        var bm2 = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        var h = th((BitmapSink) b -> { throw new IllegalStateException(); });
        assertThrows(IllegalStateException.class, () -> h.recycleBitmap(bm2));
        // When the sink throws, the error reaches the caller, yet the bitmap is still recycled.
        assertTrue(bm2.isRecycled());
    }

    @Test public void eventCallbacks() {
        var ok = th(new EventTarget());
        ok.onAdded(null);
        ok.onRemoved(null);
        ok.onDisposed(null);
        var h = th("x");
        // Each callback casts the value to EventTarget, so a String value fails with
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> h.onAdded(null));
        assertThrows(ClassCastException.class, () -> h.onRemoved(null));
        assertThrows(ClassCastException.class, () -> h.onDisposed(null));
    }

    @Test public void stateFlow() {
        var got = new ArrayList<Object>();
        var h = th(new StateValueFlow("v"));
        // collect emits the current value v at once, then returns COROUTINE_SUSPENDED without
        // completing.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), h.collect(got::add, new Resumable() { }));
        assertEquals(List.of("v"), got);
        var c = EmptyCoroutineContext.INSTANCE;
        var p = BufferOverflow.DROP_OLDEST;
        // fuse yields a Fused record of the holder, context, capacity 4 and overflow policy.
        assertEquals(new FlowFusion.Fused(h, c, 4, p), h.fuse(c, 4, p));
        assertFalse(h.isEmptyCheck());
    }

    @Test public void refusals() {
        var h = th(false);
        assertThrows(UnsupportedOperationException.class, h::unsupportedOp);
        assertThrows(UnsupportedOperationException.class, h::unsupportedOpNoArgs);
        // A plain continuation makes resolveSuspend fail with NullPointerException.
        assertThrows(NullPointerException.class, () -> h.resolveSuspend(new Continuation<Unit>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object r) { }
        }));
    }

    @Test public void byteCopyAndAppContext() {
        var b = new byte[] {1, 2};
        var h = new TaggedHolder(b);
        b[0] = 9;
        // The array is copied on construction, so the later write to b[0] is not seen.
        assertArrayEquals(new byte[] {1, 2}, (byte[]) h.value);
        var app = RuntimeEnvironment.getApplication();
        // A ContextWrapper is replaced by the application itself.
        assertSame(app, new TaggedHolder(new ContextWrapper(app)).value);
    }
}
