/*
 * Holds one value whose runtime type depends on `kind`: an encoding byte stream, XML attribute
 * data, polynomial vectors, a task, a camera-provider shutdown, a reference cache, menu or inset
 * targets, and more. Every member casts `value` to the single type it needs, so only the members
 * that match the constructor used will run. Calling any other member ends in a
 * `ClassCastException` or `NullPointerException`. The encoding methods share one stream: each tag,
 * length and content byte is appended in call order.
 */
package app.multi;

import base.DelayedTask;
import base.Polynomial;

import viewcompat.ClipSource;
import viewcompat.InsetsCompat;
import viewcompat.InsetsListener;

import android.content.ClipData;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.a_2;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.core.view.MenuProvider;

import com.google.android.material.datepicker.d_2;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import actions.TaskRunnable;
import attrs.AttributeView;
import audio.SoundSource;
import cachekeys.EntryKey;
import cachekeys.SimpleKey;
import callbacks.FutureAdapter;

import camera.CameraHost;
import camera.CameraStates;
import camera.Counter;
import camera.Releasable;

import dispatch.ContentDispatcher;
import dtd.ResourceId;

import encoding.Encodable;
import encoding.EncodedValue;
import encoding.MessageWriter;
import encoding.OutputWriter;

import errors.ScanException;
import exceptions.WrappedException;
import functions.Transform;

import grammar.GrammarInfo;
import handlers.SourceInfo;
import images.ImageEntry;
import leaks.LeakHandler;
import leaktrace.LeakLogger;
import util.Utils;
import logs.LogHelper;

import menu.MenuCallback;
import menu.MenuItemCallback;
import menu.MenuTree;

import modular.Montgomery;

import nodes.AttrNode;
import nodes.ContentSource;
import nodes.Node;

import params.ParameterSet;
import preconditions.Preconditions;
import quirks.DeviceQuirks;

import refs.LeakListener;
import refs.RefHandle;
import refs.SharedReference;

import registry.QuirkRegistry;
import registry.Registration;

import runnables.DelayedRunnable;
import runtime.ScannerFailure;
import tasks.TaskState;
import threading.NamedThreadFactory;
import threads.ThreadChecks;
import widgets.OverflowPresenter;

import xml.Element;

import xmldata.AttributeList;
import xmldata.GrowableMap;
import xmldata.Store;

import xmlscan.Dispatcher;
import xmlscan.DocumentScanner;
import xmlscan.DtdScanner;
import xmlscan.EntityScanner;

/**
 * Each interface is served by casting `value`. `size` and `toString` choose a branch by `kind`, as
 * do `onSuccess` and `onFailure`, where kind 7 differs from all the others.
 */
public class MultiTypeHolder implements ClipSource, ContentSource,
        MenuCallback, FutureCallback, AttributeView, Releasable, MenuItemCallback, InsetsListener, Dispatcher, LeakListener,
        AsyncFunction {
    /**
     * Fixed at construction. `size`, `toString`, `onSuccess` and `onFailure` read it to choose how
     * `value` is treated.
     */
    public final int kind;
    /**
     * Mutable. `putValue` swaps in the map returned by `resized()`, so callers must not keep an
     * older reference to the map.
     */
    public Object value;

    public MultiTypeHolder(int kind) {
        this.kind = kind;
        // Kind 16 gets a list with initial capacity 9 (used by `addContribution`), 21 a fresh
        // task, and 27 a device quirk lookup, which may be null. Every other kind gets a new
        // `Store`.
        switch (kind) {
            case 16 -> {
                this.value = new ArrayList<>(9);
            }
            case 21 -> {
                this.value = new TaskState();
            }
            case 27 -> {
                this.value = DeviceQuirks.get(CloseCameraDeviceOnCameraGraphCloseQuirk.class);
            }
            default -> {
                this.value = new Store();
            }
        }
    }

    public MultiTypeHolder(ParameterSet params) {
        this.kind = 14;
        int count = params.count;
        // One polynomial per `params.count`, each built from the same parameter set. The array
        // methods below loop over exactly this length.
        value = new Polynomial[count];
        for (int i = 0; i < count; i++) {
            ((Polynomial[])value)[i] = new Polynomial(params);
        }
    }

    public MultiTypeHolder(NamedThreadFactory threadFactory) {
        this.kind = 3;
        // No core threads, an unbounded maximum and a `SynchronousQueue`, so a submitted task
        // starts a new thread whenever no idle one exists. Threads idle for 60 seconds are
        // reclaimed.
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), threadFactory);
    }

    public MultiTypeHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * The flag is ignored and `value` stays null.
     */
    public MultiTypeHolder(int kind, boolean marker) {
        this.kind = kind;
    }

    public MultiTypeHolder(String cameraId) {
        this.kind = 29;
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        this.value = cameraId;
    }

    public MultiTypeHolder(QuirkRegistry quirks) {
        this.kind = 28;
        this.value = quirks.get(IncorrectJpegMetadataQuirk.class);
    }

    public MultiTypeHolder(ContentInfo info) {
        this.kind = 1;
        // `getClass()` throws on a null argument, so a null `info` fails here rather than in a
        // later getter.
        info.getClass();
        this.value = info;
    }

    // Size of a definite length field: one byte for the short form, else a count byte plus the length bytes.
    public static int lengthHeaderSize(int length) {
        // Worked example: 200 gives 2 (count byte plus one length byte). For 300 the shift leaves
        // 1 after the first pass, so the result is 3. These counts match the bytes `writeLength`
        // emits.
        if (length < 128) {
            return 1;
        }

        int n = 2;
        while (true) {
            length >>>= 8;
            if (length == 0) {
                return n;
            }

            n++;
        }
    }

    public static int encodedSize(int length, boolean withTag) {
        // Total field size: length header, an optional one-byte tag, then the content. For
        // example, 300 content bytes with a tag give 3 + 1 + 300 = 304.
        return lengthHeaderSize(length) + (withTag ? 1 : 0) + length;
    }

    public void writeByte(int b) {
        ((ByteArrayOutputStream) this.value).write(b);
    }

    public void writeOptionalTag(int identifier, boolean withTag) {
        if (withTag) {
            writeByte(identifier);
        }
    }

    public void writeTag(int flags, int tagNumber) {
        // Tag numbers below 31 fit in the low five bits of a single identifier byte.
        if(tagNumber < 31) {
            writeByte(flags | tagNumber);
            return;
        }

        // Six bytes are enough because an int needs at most five 7-bit groups, plus one leading
        // byte. The groups are filled from the end backwards.
        byte[] bytes = new byte[6];
        bytes[5] = (byte)(tagNumber & 0x7f);

        int i = 5;
        // Every group except the last carries the 0x80 continuation bit. Example: 200 becomes
        // bytes[4] = 0x81 and bytes[5] = 0x48.
        while(tagNumber > 127) {
            tagNumber >>>= 7;
            bytes[--i] = (byte)((tagNumber & 0x7f) | 0x80);
        }

        // The leading byte sets all five low bits (0x1f) to mark the long form. For 200 the output
        // is `flags|0x1f`, 0x81, 0x48, written from index 3 with length 3.
        --i;
        bytes[i] = (byte)(flags | 0x1f);

        writeBytes(bytes, i, 6 - i);
    }

    public void writeBytes(byte[] bytes, int offset, int length) {
        ((ByteArrayOutputStream) this.value).write(bytes, offset, length);
    }

    public static int varint7Length(int value) {
        // Counts the bytes `writeTag` produces. Below 31 it is one byte. Otherwise it is one
        // leading byte plus one per 7-bit group, so 100 gives 2 and 200 gives 3.
        if(value < 31) {
            return 1;
        }

        int n = 2;
        while(true) {
            value >>>= 7;
            if(value == 0) {
                break;
            }

            ++n;
        }

        return n;
    }

    // Short form below 128; otherwise a count byte with the high bit set, then the big-endian length bytes.
    public void writeLength(int length) {
        if (length < 128) {
            this.writeByte(length);
            return;
        }

        // Length bytes are written backwards into a 5-byte buffer, leaving room before them for
        // the count byte.
        int end = 5;
        byte[] bytes = new byte[5];
        while (true) {
            int i = end - 1;
            bytes[i] = (byte) length;
            length >>>= 8;
            if (length == 0) {
                end -= 2;
                // `end` drops two below the last digit index, the slot just before that digit. `5
                // - i` is the number of length bytes. Example: 300 stores 0x01 and 0x2C at indexes
                // 3 and 4, then 0x82 at index 2, and writes 3 bytes from index 2.
                bytes[end] = (byte) (5 - i | 0x80);
                writeBytes(bytes, end, 6 - i);
                return;
            }
            end = i;
        }
    }

    public void writeBytesField(int identifier, boolean withTag, byte[] field) {
        // Order matters: the optional tag, then the definite length of the array, then the raw
        // bytes.
        this.writeOptionalTag(identifier, withTag);
        this.writeLength(field.length);
        this.writeBytes(field, 0, field.length);
    }

    public void writeMessage(EncodedValue field) {
        // Delegates encoding to the field, handing it this holder as the sink.
        field.encodeTo(this, true);
    }

    public void writeMessageList(EncodedValue[] fields) {
        for (EncodedValue message : fields) {
            writeMessage(message);
        }
    }

    public void writeMessageArray(Encodable[] fields) {
        for (Encodable message : fields) {
            // Each element is first converted with `toValue()` and then written like a single
            // message.
            writeMessage(message.toValue());
        }
    }

    public void writeMessageSet(boolean withTag, int identifier, Encodable[] fields) {
        this.writeOptionalTag(identifier, withTag);
        // 0x80 in the length position opens an indefinite-length encoding, so no element sizes
        // need to be known in advance.
        this.writeByte(0x80);
        this.writeMessageArray(fields);
        // Two zero bytes close the indefinite-length content started above.
        this.writeByte(0x00);
        this.writeByte(0x00);
    }

    public OutputWriter outputWriter() {
        // Both writers receive this holder's stream, so whatever they write lands in the same
        // buffer as the methods above.
        return new OutputWriter(20, (ByteArrayOutputStream) this.value);
    }

    public MessageWriter messageWriter() {
        return new MessageWriter(20, (ByteArrayOutputStream) this.value);
    }

    @Override
    public InsetsCompat applyWindowInsets(View v, InsetsCompat insets) {
        // Copies the bottom, left and right insets into the bar's fields before calling `f()` on
        // it. The insets are returned unchanged, not consumed.
        BaseTransientBottomBar b = (BaseTransientBottomBar) this.value;
        b.p = insets.bottom();
        b.q = insets.left();
        b.r = insets.right();
        b.f();
        return insets;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) value).getFlags();
    }

    /**
     * This accessor, `getBuffer` and `getPixelStride` expect `value` to be an `Image.Plane`. The
     * other content getters expect a `ContentInfo`.
     */
    @Override
    public int getRowStride() {
        return ((Image.Plane) value).getRowStride();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) value;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) value).getSource();
    }

    @Override
    public ByteBuffer getBuffer() {
        return ((Image.Plane) value).getBuffer();
    }

    @Override
    public int getPixelStride() {
        return ((Image.Plane) value).getPixelStride();
    }

    @Override
    public String nameAt(int i) {
        return ((AttributeList)this.value).nameAt(i);
    }

    @Override
    public String getAttribute(int i) {
        return ((AttributeList)this.value).attributeAt(i);
    }

    @Override
    public String nameOf(int i) {
        return ((AttributeList)this.value).nameOf(i);
    }

    @Override
    public String getValue(String s) {
        return ((AttributeList)this.value).valueOf(s);
    }

    @Override
    public Node getItem(int i) {
        // Indexes outside the array, including negative ones, give null instead of throwing.
        if ((i >= 0) && (i < ((AttrNode[])this.value).length)) {
            return ((AttrNode[])this.value)[i];
        }

        return null;
    }

    public Size[] outputSizes(int format) {
        // A null map yields null here and in `highResolutionSizes`, and 0 in `minFrameDuration`,
        // so callers must handle an absent map.
        if (value == null) {
            return null;
        }

        return ((StreamConfigurationMap) value).getOutputSizes(format);
    }

    @Override
    public int size() {
        // Kind 4 holds a node array; every other kind is treated as an attribute list.
        return switch(kind) {
            case 4 -> ((AttrNode[]) value).length;
            default -> ((AttributeList) value).count;
        };
    }

    public Size[] highResolutionSizes(int format) {
        return value != null ? ((StreamConfigurationMap) value).getHighResolutionOutputSizes(format) : null;
    }

    public long minFrameDuration(int format, Size size) {
        Intrinsics.checkNotNullParameter(size, "size");
        return value != null
                ? ((StreamConfigurationMap) value).getOutputMinFrameDuration(format, size) : 0L;
    }

    /**
     * Gets and wrap the output format list.
     *
     * @see StreamConfigurationMap#getOutputFormats() StreamConfigurationMap#getOutputFormats()
     */
    public Integer[] outputFormats() {
        // Stays null when the map is absent or throws, so both failure cases fall through to the
        // null return.
        int[] outputFormats = null;
        try {
            outputFormats = value != null
                    ? ((StreamConfigurationMap) value).getOutputFormats() : null;
        } catch (NullPointerException e) {
            Utils.warn("StreamConfigurationMapCompatBaseImpl",
                    "Failed to get output formats from StreamConfigurationMap", e);
        } catch (IllegalArgumentException e) {
            Utils.warn("StreamConfigurationMapCompatBaseImpl",
                    "Failed to get output formats from StreamConfigurationMap", e);
        }

        // Boxes each primitive format so callers get an `Integer[]` in the same order.
        if (outputFormats != null) {
            Integer[] outputFormatsList = new Integer[outputFormats.length];

            for (int i = 0, length = outputFormats.length; i < length; i++) {
                outputFormatsList[i] = outputFormats[i];
            }

            return outputFormatsList;
        }

        return null;
    }

    // Handles the states after the internal DTD subset: 17 closes the DOCTYPE, 18 loads the external subset, 19 ends it.
    @Override
    public boolean dispatch(boolean complete) throws IOException {
        DocumentScanner scanner = (DocumentScanner) this.value;
        ResourceId description = scanner.dtdDescription;
        ContentDispatcher contentDispatcher = scanner.contentDispatcher;
        // The entity scanner's listener is cleared while these states run. Every exit path below
        // restores it to the scanner, including rethrown errors.
        scanner.entityScanner.listener = null;
        while (true) {
            // Only state 18 sets this, so the loop moves straight on to state 19 even when
            // `complete` is false.
            boolean again = false;
            failed: {
                EntityScanner endScanner;
                finished: {
                    handled: {
                        EntityScanner doneScanner;
                        try {
                            try {
                                switch (scanner.scannerState) {
                                    case 17:
                                        {
                                            boolean loadExternal;
                                            // The external subset is loaded only when validating
                                            // and the grammar is missing or incomplete.
                                            if (scanner.validation || scanner.dynamicValidation) {
                                                GrammarInfo grammarInfo = scanner.grammarInfo;
                                                if (grammarInfo == null || !grammarInfo.complete) {
                                                    loadExternal = true;
                                                } else {
                                                    loadExternal = false;
                                                }
                                            } else {
                                                loadExternal = false;
                                            }
                                            ((DtdScanner) scanner.dtdHandler).endSubset(scanner.standalone, scanner.externalDtd && loadExternal);
                                            if (!scanner.reader.skipChar(']')) {
                                                scanner.reportError("EXPECTED_SQUARE_BRACKET_TO_CLOSE_INTERNAL_SUBSET", null);
                                            }
                                            scanner.reader.skipSpaces();
                                            if (!scanner.reader.skipChar('>')) {
                                                scanner.reportError("DoctypedeclUnterminated", new Object[]{scanner.doctypeName});
                                            }
                                            // Leaving the DOCTYPE markup lowers the nesting depth.
                                            scanner.markupDepth--;
                                            // With a system id, standalone checking depends only
                                            // on the declaration. Without one, it also requires
                                            // the current entity to be external.
                                            if (scanner.systemId != null) {
                                                scanner.checkStandalone = !scanner.standalone;
                                                // Switches to state 18 and leaves through `handled`.
                                                // A non-complete call returns there, and a complete
                                                // call loops on to load the subset.
                                                if (loadExternal) {
                                                    scanner.scannerState = 18;
                                                    break handled;
                                                }
                                            } else {
                                                scanner.checkStandalone = scanner.entityScanner.external && !scanner.standalone;
                                            }
                                            // No external subset to read, so control returns to
                                            // the content dispatcher in state 5.
                                            scanner.scannerState = 5;
                                            scanner.activeDispatcher = contentDispatcher;
                                            doneScanner = scanner.entityScanner;
                                            break;
                                        }
                                    case 18:
                                        {
                                            // Describes the external subset by its public and
                                            // system ids. The root name is the DOCTYPE name, and
                                            // no alternative roots are given.
                                            description.set(scanner.publicId, scanner.systemId, null, null);
                                            description.rootName = scanner.doctypeName;
                                            description.possibleRoots = null;
                                            // The entity scanner resolves the description to a
                                            // source, which the DTD scanner then reads in state
                                            // 19.
                                            SourceInfo source = scanner.entityScanner.resolve(description);
                                            ((DtdScanner) scanner.dtdHandler).setSource(source);
                                            scanner.scannerState = 19;
                                            again = true;
                                            break handled;
                                        }
                                    case 19:
                                        {
                                            ((DtdScanner) scanner.dtdHandler).finish();
                                            scanner.scannerState = 5;
                                            scanner.activeDispatcher = contentDispatcher;
                                            endScanner = scanner.entityScanner;
                                            break finished;
                                        }
                                    // Any other state is an internal error, reported with its
                                    // numeric value and name.
                                    default:
                                        throw new ScannerFailure("DTDDispatcher#dispatch: scanner state=" + scanner.scannerState + " ("
                                                + scanner.stateName(scanner.scannerState) + ")");
                                }
                            } catch (ScanException e) {
                                // Scan, charset-conversion and premature-EOF failures are reported
                                // rather than thrown. They leave through `failed`, so `dispatch`
                                // returns false.
                                scanner.errorReporter.report(e.domain, e.key, e.args, (short) 2, e);
                                break failed;
                            } catch (CharConversionException e) {
                                scanner.errorReporter.report("http://www.w3.org/TR/1998/REC-xml-19980210", "CharConversionFailure", null,
                                        (short) 2, e);
                                break failed;
                            } catch (EOFException e) {
                                scanner.reportError("PrematureEOF", null);
                                break failed;
                            }
                        } catch (Throwable e) {
                            // Errors not caught above still restore the listener before
                            // propagating.
                            scanner.entityScanner.listener = scanner;
                            throw e;
                        }
                        doneScanner.listener = scanner;
                        return true;
                    }
                    // After state 17 chose to load, a non-complete call returns true with the
                    // scanner left in state 18, and the next call continues from there.
                    if (!complete && !again) {
                        scanner.entityScanner.listener = scanner;
                        return true;
                    }
                    continue;
                }
                // State 19 done: the listener is restored and true is returned.
                endScanner.listener = scanner;
                return true;
            }
            scanner.entityScanner.listener = scanner;
            return false;
        }
    }

    public void putValue(Object entry, String name) {
        // Only a newly added key (previous value null) can trigger growth. `resized()` returns a
        // new map, which replaces `value`.
        if (((GrowableMap)value).put(name, entry) == null && ((GrowableMap)value).needsResize()) {
            this.value = ((GrowableMap)value).resized();
        }
    }

    public void reset() {
        ((GrowableMap)value).clear();
    }

    // Splits each coefficient into a rounded high part (kept here) and a low part (stored in the other vector).
    public void roundCopy(MultiTypeHolder t) {
        // Expects `t` to hold a vector of the same length, with 256 coefficients per polynomial.
        for (var i = 0; i < ((Polynomial[])value).length; i++) {
            Polynomial rc = ((Polynomial[])value)[i];
            Polynomial rp = ((Polynomial[])t.value)[i];
            for (var j = 0; j < 256; j++) {
                // Rounds to the nearest multiple of 8192, with halves rounding down. Examples:
                // 4096 gives high 0; 4097 gives high 1; 10000 gives high 1.
                int high = (((int[])rc.value)[j] + 4095) >> 13;
                // The remainder is what the rounding dropped. In the examples above, 4096 leaves
                // low 4096, 4097 leaves low -4095, and 10000 leaves low 1808.
                int low = ((int[])rc.value)[j] - (high << 13);
                ((int[])rc.value)[j] = high;
                ((int[])rp.value)[j] = low;

            }
        }
    }

    // Inverse number-theoretic transform of each polynomial, followed by the final scaling step.
    public void inverseTransform() {
        // Each polynomial is rebuilt in a copy, and the copy replaces `r.value` once all layers
        // are done.
        for (var i = 0; i < ((Polynomial[])value).length; i++) {
            Polynomial r = ((Polynomial[])value)[i];
            var k = 256;
            var length = 256;

            // Works on a copy, so the original coefficient array is left untouched.
            int[] copy2 = Arrays.copyOf((int[])r.value, ((int[])r.value).length);
            var j = 1;
            // Eight layers with spans 1, 2, 4, ... 128. Layer span j has 256/(2j) blocks, 255 in
            // all, so `k` counts down from 256 to 1 and indexes each zeta once.
            while (j < length) {
                for (var start = 0; start < length; start += (j * 2)) {
                    // The zeta is negated here, in contrast to a forward transform.
                    var zeta = -1 * Montgomery.ZETAS[--k];
                    for (var j2 = start; j2 < start + j; j2++) {
                        var temp = copy2[j2];
                        copy2[j2] = temp + copy2[j2 + j];
                        // The sum stays unreduced. Only the difference times the zeta goes through
                        // Montgomery reduction.
                        copy2[j2 + j] = Montgomery.reduce((long) zeta * (temp - copy2[j2 + j]));
                    }
                }
                j <<= 1;
            }

            // Each coefficient is multiplied by the constant 41978 and reduced, completing the
            // transform.
            for (var j3 = 0; j3 < length; j3++) {
                copy2[j3] = Montgomery.reduce((long)copy2[j3] * 41978L);
            }
            // Replaces the polynomial's coefficient array with the transformed copy.
            r.value = copy2;
        }
    }

    // Reduces each coefficient modulo q = 8380417 into a small centered range.
    public void reduce() {
        for (var i = 0; i < ((Polynomial[])value).length; i++) {
            Polynomial r = ((Polynomial[])value)[i];
            // Subtracts `Montgomery.Q` times the coefficient divided by 2^23, rounded. Example:
            // 8388608 gives (8388608 + 4194304) >> 23 = 1, so one Q is subtracted; 0 is left
            // unchanged.
            for (var j = 0; j < 256; j++) {
                ((int[])r.value)[j] -= (((((int[])r.value)[j] + 4194304) >> 23) * Montgomery.Q);
            }
        }
    }

    // Adds q to negative coefficients.
    public void normalizeSigned() {
        for (var i = 0; i < ((Polynomial[])value).length; i++) {
            Polynomial r = ((Polynomial[])value)[i];
            // `a >> 31` is -1 for negative `a` and 0 otherwise, so the mask adds `Q` only to
            // negatives. Example: -5 becomes Q - 5.
            for (var j = 0; j < 256; j++) {
                ((int[])r.value)[j] = ((((int[])r.value)[j] >> 31) & Montgomery.Q) + ((int[])r.value)[j];
            }
        }
    }

    @Override
    public String toString() {
        // Kind 12 prints an empty string for a null element, and kind 14 prints one numbered
        // polynomial per line.
        return (switch(kind) {
            case 1 -> "ContentInfoCompat{" + (ContentInfo) value + "}";
            case 12 -> {
                Element element = (Element) this.value;
                yield element != null ? "<" + element.tagName() + " id=\"" + element.id + "\">" : "";
            }
            case 13 -> ((GrowableMap)value).toString();
            case 14 -> {
                var out = "[";
                for (var i = 0; i < ((Polynomial[])value).length; i++) {
                    out += i + " " + ((Polynomial[])value)[i].toString();
                    if (i != ((Polynomial[])value).length - 1) {
                        out += ",\n";
                    }
                }
                yield out + "]";
            } // Write out a polynomial vector
            default -> super.toString();
        });
    }

    @Override
    public String getLabel(int idx) {
        String label = ((AttributeList)value).labelAt(idx);
        // Missing labels are returned as the empty string, never null.
        return (label == null) ? "" : label;
    }

    public void addContribution(Object object) {
        ArrayList list = (ArrayList) value;
        // Null is rejected before the list is touched, so a failed call leaves the list unchanged.
        if (object == null) {
            throw new NullPointerException("Set contributions cannot be null");
        }
        list.add(object);
    }

    @Override
    public ListenableFuture apply(Object input) {
        // The transform runs synchronously on the calling thread. If it throws, `apply` throws
        // instead of returning a failed future.
        return Futures.immediateFuture(((Transform) value).transform(input));
    }

    @Override
    public Node lookup(String id) {
        // This lookup, `insert` and `remove` all throw, whatever the argument.
        throw new WrappedException("Method not supported", 0);
    }

    @Override
    public Node insert(Node node) {
        throw new WrappedException("Method not supported", 0);
    }

    @Override
    public Node remove(Node node) {
        throw new WrappedException("Method not supported", 0);
    }

    @Override
    public boolean onMenuItemSelected(MenuTree menu, MenuItem item) {
        Toolbar toolbar = (Toolbar) this.value;
        // Returns false when no `P0` callback is set.
        return (toolbar.P0 != null && toolbar.P0.onMenuItemSelected(menu, item));
    }

    /**
     * Forwards the menu to `j` on the held object; the `closing` flag is ignored.
     */
    @Override
    public void onMenuStateChange(MenuTree menu, boolean closing) {
        ((a_2) this.value).j(menu);
    }

    @Override
    public void onPrepareMenu(MenuTree menu) {
        Toolbar t = (Toolbar) this.value;
        OverflowPresenter presenter = t.b0.u0;
        // Providers are asked to prepare the menu only while the overflow presenter is absent or
        // not showing.
        if (presenter == null || !presenter.isShowing()) {
            for (MenuProvider provider : t.H0.b) {
                provider.d(menu);
            }
        }
        // The `P0` callback is called in every case, whether or not providers ran.
        MenuItemCallback callback = t.P0;
        if (callback != null) {
            callback.onPrepareMenu(menu);
        }
    }

    @Override
    public boolean onMenuOpened(MenuTree menu) {
        Window.Callback windowCallback = ((a_2) this.value).j0.getCallback();
        // Returns true whether or not a window callback exists.
        if (windowCallback == null) {
            return true;
        }
        windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public void setException(Exception e) {
        TaskState task = (TaskState) this.value;
        // Completion, the stored exception and the wake-up all happen under the task lock, so a
        // concurrent completion cannot slip in between.
        synchronized (task.lock) {
            if (task.complete) {
                throw new IllegalStateException("Cannot set the error on a completed task.");
            }
            task.complete = true;
            task.exception = e;
            // Wakes threads waiting on the lock before listeners are told.
            task.lock.notifyAll();
            task.notifyListeners();
        }
    }

    public void setResult(Object obj) {
        TaskState task = (TaskState) this.value;
        // Completion is delegated to `trySetResult`. A false return means the task was already
        // complete, which is turned into an exception; `cancel` follows the same rule.
        if (!task.trySetResult(obj)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void cancel() {
        TaskState task = (TaskState) this.value;
        if (!task.trySetCanceled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void applyPending() {
        Counter counter = (Counter) this.value;
        // Taking and clearing the pending value under its own lock means each pending value is
        // applied at most once.
        synchronized (counter.pending) {
            Integer pendingValue = (Integer) counter.pending.getAndSet(null);
            if (pendingValue != null) {
                // A refresh runs only when the pending value differs from the current one. Null,
                // meaning nothing pending, is a no-op.
                if (pendingValue.intValue() != counter.current()) {
                    counter.refresh();
                }
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Kind 7 ignores success. Every other kind logs the sound source's hash code in hex.
        switch(kind) {
            case 7:
                break;
            default:
                Utils.debug("Recorder", String.format("Released audio source successfully: 0x%x",
                        ((SoundSource) this.value).hashCode()));
        }
    }

    @Override
    public void onFailure(Throwable th) {
        switch(kind) {
            case 7: {
                d_2 provider = (d_2) this.value;
                // This initializer must run on the main thread before the shutdown below proceeds.
                TaskRunnable init = new TaskRunnable(16, provider);
                if (ThreadChecks.isMainThread()) {
                    init.run();
                } else {
                    // Off the main thread, the work is posted to the main looper, and this thread
                    // blocks on a one-count latch.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    // A false result from `post` fails the state check before any wait starts.
                    Preconditions.checkState("Unable to post to main thread",
                            new Handler(Looper.getMainLooper()).post(new DelayedRunnable(2, init, countDownLatch)));

                    try {
                        // Waits at most 30 000 ms. A timeout becomes an `IllegalStateException`,
                        // and an interrupt is rethrown wrapped.
                        if (!countDownLatch.await(30_000, TimeUnit.MILLISECONDS)) {
                            throw new IllegalStateException("Timeout to wait main thread execution");
                        }
                    } catch (InterruptedException e) {
                        throw new WrappedException(e);
                    }
                }

                // Without a host, shutdown is treated as already finished.
                CameraHost host = (CameraHost) provider.d;
                ListenableFuture shutdown;
                if (host != null) {
                    CopyOnWriteArrayList registrations = host.registry.registrations;
                    // Drop every registration owned by this provider, compacting the list in place.
                    int last = CollectionsKt.getLastIndex(registrations);
                    // `index` ends as the count of kept entries. Example: [A(p), B, C(p), D]
                    // becomes [B, D, C, D] with index 2, and the trim below removes indexes 3 and
                    // 2. An empty list skips both loops.
                    int index = 0;
                    if (last >= 0) {
                        int kept = 0;
                        while (true) {
                            Object entry = registrations.get(index);
                            if (!((Registration) entry).owner.equals(provider)) {
                                if (kept != index) {
                                    registrations.set(kept, entry);
                                }
                                kept++;
                            }
                            if (index == last) {
                                index = kept;
                                break;
                            }
                            index++;
                        }
                    }
                    // Removes surplus entries from the end down to `index`, so no element shifting
                    // happens during the trim.
                    if (index < registrations.size()) {
                        int tail = CollectionsKt.getLastIndex(registrations);
                        if (index <= tail) {
                            while (true) {
                                registrations.remove(tail);
                                if (tail == index) {
                                    break;
                                }
                                tail--;
                            }
                        }
                    }
                    // Pending retries tagged with the token are cancelled under the host lock
                    // before the state is examined.
                    synchronized (host.lock) {
                        host.handler.removeCallbacksAndMessages("retry_token");
                        int state = CameraStates.indexOf(host.state);
                        // State index 0 finishes at once. Index 1 cannot be shut down. Indexes 2
                        // and 3 stop the worker and create a new shutdown future; other indexes
                        // reuse the stored one.
                        if (state != 0) {
                            if (state == 1) {
                                throw new IllegalStateException("CameraX could not be shutdown when it is initializing.");
                            }
                            if (state == 2 || state == 3) {
                                host.state = CameraStates.SHUTDOWN;
                                CameraHost.stopWorker(host.worker);
                                host.shutdownFuture = FutureAdapter.create(new DelayedTask(10, host));
                            }
                            // A state already past 3 gets the future from the earlier shutdown.
                            shutdown = host.shutdownFuture;
                        } else {
                            host.state = CameraStates.SHUTDOWN;
                            shutdown = Futures.immediateFuture(null);
                        }
                    }
                } else {
                    shutdown = Futures.immediateFuture(null);
                }
                Intrinsics.checkNotNull(shutdown);
                // Under the provider lock: `b` is cleared, the shutdown future is stored in `c`,
                // and both `g` and `h` are emptied.
                synchronized (provider.a) {
                    provider.b = null;
                    provider.c = shutdown;
                    provider.g.clear();
                    provider.h.clear();
                }
                // Called only after the provider lock is released.
                provider.f(null, null);
                return;
            }
            default:
                Utils.debug("Recorder", String.format("An error occurred while attempting to release audio source: 0x%x",
                        ((SoundSource) this.value).hashCode()));
        }
    }

    @Override
    public void close() {
        ((LeakHandler) this.value).getClass();
    }

    @Override
    public void onLeak(SharedReference reference, Throwable stackTrace) {
        ((LeakLogger) this.value).getClass();
        Intrinsics.checkNotNullParameter(reference, "reference");
        // Names the leaked value's class, or `<value is null>` when the reference no longer holds
        // one.
        Object target = reference.get();
        String type = target != null ? target.getClass().getName() : "<value is null>";
        // Logs identity hashes of this holder and the reference, plus the stack trace text, or
        // nothing when the trace is null.
        LogHelper.error("Fresco", "Finalized without closing: %x %x (type = %s).\nStack:\n%s", System.identityHashCode(this),
                System.identityHashCode(reference), type, stackTrace == null ? "" : Log.getStackTraceString(stackTrace));
    }

    public void closeAndRemove(EntryKey key) {
        key.getClass();
        ImageEntry entry;
        // Only the map removal is locked. Detaching and closing run outside the lock.
        synchronized (this) {
            entry = (ImageEntry) ((HashMap) this.value).remove(key);
        }
        if (entry == null) {
            return;
        }
        // `finally` ensures the entry is closed even when `detach` throws.
        try {
            entry.detach();
        } finally {
            entry.close();
        }
    }

    public void closeAll() {
        ArrayList arrayList;
        // Snapshots and clears the map under the lock, so entries are closed outside it and later
        // callers see an empty map.
        synchronized (this) {
            arrayList = new ArrayList(((HashMap) this.value).values());
            ((HashMap) this.value).clear();
        }
        // Null values are skipped.
        for (int i = 0; i < arrayList.size(); i++) {
            ImageEntry entry = (ImageEntry) arrayList.get(i);
            if (entry != null) {
                entry.close();
            }
        }
    }

    public synchronized ImageEntry get(SimpleKey key) {
        ImageEntry entry = (ImageEntry) ((HashMap) this.value).get(key);
        // An absent key returns null.
        if (entry != null) {
            synchronized (entry) {
                // A valid entry is cloned for the caller. A closed one is evicted and logged, and
                // null is returned.
                if (ImageEntry.isValid(entry)) {
                    return ImageEntry.cloneOrNull(entry);
                }
                ((HashMap) this.value).remove(key);
                LogHelper.warn(MultiTypeHolder.class, "Found closed reference %d for key %s (%d)",
                        System.identityHashCode(entry), key.name, System.identityHashCode(key));
            }
            return null;
        }
        return entry;
    }

    public synchronized void replaceEntry(EntryKey key, ImageEntry ref) {
        key.getClass();
        ref.getClass();
        // Rejects a replacement that is not valid before the map is read.
        if(!ImageEntry.isValid(ref)) {
            throw new IllegalArgumentException();
        }

        ImageEntry ref2 = (ImageEntry) ((HashMap) this.value).get(key);
        // Returns at once when nothing is stored under the key; the new reference is not inserted.
        if (ref2 == null) {
            return;
        }
        // Both byte references are cloned so their targets can be compared while held.
        RefHandle first = RefHandle.cloneOf(ref2.byteRef);
        RefHandle second = RefHandle.cloneOf(ref.byteRef);
        // The key is removed only when both clones exist and share a target.
        if (first != null && second != null) {
            boolean same;
            try {
                same = first.target() == second.target();
                if (same) {
                    ((HashMap) this.value).remove(key);
                }
            } catch (Throwable e) {
                // If the comparison throws, both clones and the stored entry are closed before
                // rethrowing.
                second.close();
                first.close();
                ref2.close();
                throw e;
            }
            // Same target: all three handles are closed and the remaining count is logged.
            if (same) {
                second.close();
                first.close();
                ref2.close();
                logCount();
                return;
            }
        }
        // When a clone is missing or the targets differ, both clones and the stored entry are
        // closed, but the map keeps the key.
        RefHandle.closeSafely(second);
        RefHandle.closeSafely(first);
        ref2.close();
    }

    public synchronized void logCount() {
        // Logs how many entries the map holds.
        LogHelper.verbose(MultiTypeHolder.class, ((HashMap)value).size(), "Count = %d");
    }

}
