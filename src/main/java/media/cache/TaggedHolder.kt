/*
 * Wraps a single value in a holder tagged with a fixed integer type and implements many unrelated
 * callback, flow, locator and menu interfaces by casting that value to the type each method
 * expects. Each constructor sets the tag and stores or builds the matching value, so which methods
 * work depends on the constructor used. Callers must therefore only invoke the methods that match
 * the tag; any other call fails with a ClassCastException. The methods range over an XML prolog
 * scanner step, camera feature-group resolution, a number-theoretic transform over polynomial
 * coefficients, video-recorder completion and cache files written from network streams.
 */
package media.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.StatFs
import android.util.Log
import android.util.Size
import android.view.View
import androidx.appcompat.app.a_2
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.facebook.imagepipeline.producers.w1_2
import com.facebook.imagepipeline.producers.y0_2
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.SettableFuture
import java.io.CharConversionException
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.channels.BufferOverflow
import atomic.AtomicState
import base.DefaultValue
import camera.AnalysisUseCase
import camera.CameraUseCase
import camera.CaptureUseCase
import camera.CropInfo
import camera.PreviewUseCase
import channel.ChannelSource
import checks.UseCaseChecks
import base.DelayedTask
import base.Polynomial
import config.ResolveRequest
import consumers.ValueConsumer
import coroutines.Resumable
import device.CameraDeviceInfo
import disposal.Disposable
import errors.ConfigurationException
import events.EventCallback
import events.EventTarget
import feature.ModeFeature
import flow.FlowFusion
import flow.FusibleValueFlow
import flow.StateValueFlow
import flow.ValueCollector
import flow.ValueFlow
import grouping.GroupableFeature
import viewcompat.InsetsCompat
import insets.InsetsListener
import modular.Montgomery
import lifecycle.ConcurrentSequencer
import lifecycle.CreationState
import lifecycle.Entry
import location.SourceLocator
import params.ParameterSet
import menu.MenuPresenterCallback
import menu.MenuTree
import menu.SubMenuTree
import parsing.ParseException
import preconditions.Preconditions
import presenter.MenuPresenterBase
import quirks.DeviceQuirks
import registry.EntryRegistry
import resolution.ResolveResult
import resolution.Supported
import resolution.Unsupported
import resolution.UseCaseConflict
import runtime.BitmapSink
import usecases.FeatureGroup
import usecases.UseCaseType
import util.Utils
import validation.FeatureGroupValidator
import xml.Dispatcher
import xml.DocumentScanner
import xml.DtdHandler
import video.FileOutputSpec
import video.VideoRecorder

// Holds a type tag and a value; the interface methods dispatch on the tag or cast the value
// to the type they expect.
class TaggedHolder : ValueConsumer, w1_2, MenuPresenterCallback, InsetsListener, FutureCallback<Any?>,
    SourceLocator, EventCallback, Dispatcher, Disposable, FusibleValueFlow, ValueFlow, ChannelSource {

    /**
     * Fixed at construction and selects the branch in the methods that dispatch on it, such as
     * onSuccess, equals, toString and the menu callbacks.
     */
    @JvmField
    val type: Int

    /**
     * Mutable payload whose runtime type must match the tag; the methods cast it without checking,
     * and the locator getters and getAvailableStorageBytes allow it to be null.
     */
    @JvmField
    var value: Any? = null

    constructor(type: Int, value: Any?) {
        this.type = type
        this.value = value
    }

    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * Tag 13 holds one Polynomial per params.count, each built from the same ParameterSet; a count
     * of zero leaves an empty array.
     */
    constructor(params: ParameterSet) {
        type = 13
        val count = params.count
        val polynomials = arrayOfNulls<Polynomial>(count)
        value = polynomials
        for (i in 0 until count) {
            polynomials[i] = Polynomial(params)
        }
    }

    /**
     * Tag 19 copies the bytes, so later writes to the caller's array do not reach the stored copy.
     */
    constructor(bytes: ByteArray) {
        type = 19
        val length = bytes.size
        val copy = ByteArray(length)
        value = copy
        System.arraycopy(bytes, 0, copy, 0, length)
    }

    /**
     * Tag 3 keeps the executor that j uses; checkNotNull throws IllegalStateException for a null
     * executor, so no holder is built in that case.
     */
    constructor(executor: Executor?) {
        type = 3
        value = checkNotNull(executor)
    }

    constructor(outputOptions: FileOutputSpec) {
        type = 14
        value = outputOptions
    }

    /**
     * Only tag 26 looks up a device quirk; every other tag gets a fresh DefaultValue.
     */
    constructor(type: Int) {
        this.type = type
        value = when (type) {
            26 -> DeviceQuirks.get(SmallDisplaySizeQuirk::class.java)
            else -> DefaultValue()
        }
    }

    /**
     * Tag 10 wraps the rotation, crop rectangle and size in a CropInfo, which equals, hashCode and
     * toString then delegate to.
     */
    constructor(rotation: Int, cropRect: Rect?, size: Size?) {
        type = 10
        value = CropInfo(rotation, cropRect, size)
    }

    /**
     * Tag 4 starts from an atomic PENDING state, which setCreatedState later replaces.
     */
    constructor(concurrentSequencer: ConcurrentSequencer) {
        type = 4
        value = Utils.atomicOf(CreationState.PENDING)
    }

    /**
     * Keeps the application context rather than the given one.
     */
    constructor(context: Context) {
        type = 20
        value = context.applicationContext
    }

    /**
     * Drives the prolog state machine of the DocumentScanner in value; returns true once it hands
     * over to another dispatcher or finishes a pass, and false after an error has been reported.
     */
    override fun parseProlog(complete: Boolean): Boolean {
        val scanner = value as DocumentScanner
        val dtdDispatcher = scanner.dtdDispatcher
        val contentDispatcher = scanner.contentDispatcher
        try {
            // With complete true the loop repeats until a branch returns or throws; with complete
            // false it runs again only while a step sets again, so a partial pass stops after a
            // comment, a processing instruction or a DOCTYPE that ends here.
            do {
                var again = false
                when (scanner.scannerState) {
                    // State 1 follows a consumed '<' and chooses among comment, DOCTYPE,
                    // processing instruction or the root element by the next characters.
                    1 -> {
                        scanner.markupDepth++
                        if (scanner.entityScanner.skipChar('!'.code)) {
                            // "<!-" must be followed by a second '-'; a single dash is reported
                            // before moving on to comment scanning.
                            if (scanner.entityScanner.skipChar('-'.code)) {
                                if (!scanner.entityScanner.skipChar('-'.code)) {
                                    scanner.reportFatalError("InvalidCommentStart", null)
                                }
                                scanner.scannerState = 2
                                again = true
                            } else if (scanner.entityScanner.skipString("DOCTYPE")) {
                                scanner.scannerState = 4
                                again = true
                            } else {
                                scanner.reportFatalError("MarkupNotRecognizedInProlog", null)
                            }
                        } else if (scanner.isNameStartChar(scanner.entityScanner.peekChar())) {
                            scanner.scannerState = 6
                            scanner.dispatcher = contentDispatcher
                            return true
                        } else if (scanner.entityScanner.skipChar('?'.code)) {
                            scanner.scannerState = 3
                            again = true
                        } else if (scanner.isNameStartSurrogate(scanner.entityScanner.peekChar())) {
                            scanner.scannerState = 6
                            scanner.dispatcher = contentDispatcher
                            return true
                        } else {
                            scanner.reportFatalError("MarkupNotRecognizedInProlog", null)
                        }
                    }
                    2 -> {
                        scanner.scanComment()
                        // After a comment or processing instruction, state 5 skips whitespace and
                        // looks for the next markup.
                        scanner.scannerState = 5
                    }
                    3 -> {
                        scanner.scanProcessingInstruction()
                        scanner.scannerState = 5
                    }
                    // Both checks run before seenDoctype is set, so a second DOCTYPE is reported
                    // as already seen.
                    4 -> {
                        if (scanner.disallowDoctype) {
                            scanner.reportFatalError("DoctypeNotAllowed", null)
                        }
                        if (scanner.seenDoctype) {
                            scanner.reportFatalError("AlreadySeenDoctype", null)
                        }
                        scanner.seenDoctype = true
                        // When scanDoctypeDecl returns true, control moves to the DTD dispatcher
                        // in state 17 instead of finishing the DOCTYPE here.
                        if (scanner.scanDoctypeDecl()) {
                            scanner.scannerState = 17
                            scanner.dispatcher = dtdDispatcher
                            return true
                        }
                        // Without a DTD scanner, or when neither validating nor loading external
                        // DTDs, the DOCTYPE ends at once with a null argument and scanning returns
                        // to state 5.
                        if (scanner.dtdScanner == null) {
                            (scanner.documentHandler as DtdHandler).endDoctype(null)
                            scanner.scannerState = 5
                        } else {
                            scanner.nonStandalone = !scanner.standalone
                            if (!scanner.validation && !scanner.loadExternalDtd) {
                                (scanner.documentHandler as DtdHandler).endDoctype(null)
                                scanner.scannerState = 5
                            } else {
                                val externalSubset = scanner.externalSubset
                                // An external subset that is already resolved needs no more
                                // scanning; otherwise state 18 hands control to the DTD
                                // dispatcher.
                                if (externalSubset != null && externalSubset.resolved) {
                                    (scanner.documentHandler as DtdHandler).endDoctype(null)
                                    scanner.scannerState = 5
                                } else {
                                    scanner.scannerState = 18
                                    scanner.dispatcher = dtdDispatcher
                                    return true
                                }
                            }
                        }
                    }
                    5 -> {
                        scanner.entityScanner.skipSpaces()
                        // '<' leads to markup (state 1), '&' to a reference (state 8), and
                        // anything else to illegal content (state 7).
                        if (scanner.entityScanner.skipChar('<'.code)) {
                            scanner.scannerState = 1
                        } else if (scanner.entityScanner.skipChar('&'.code)) {
                            scanner.scannerState = 8
                        } else {
                            scanner.scannerState = 7
                        }
                        again = true
                    }
                    7 -> {
                        scanner.reportFatalError("ContentIllegalInProlog", null)
                        scanner.entityScanner.nextChar()
                        // Content in the prolog is also reported as an illegal reference.
                        scanner.reportFatalError("ReferenceIllegalInProlog", null)
                    }
                    8 -> scanner.reportFatalError("ReferenceIllegalInProlog", null)
                }
            } while (complete || again)
            if (!complete) {
                return true
            }
            if (scanner.entityScanner.nextChar() != '<'.code) {
                scanner.reportFatalError("RootElementRequired", null)
            }
            scanner.scannerState = 6
            scanner.dispatcher = contentDispatcher
            return true
        } catch (e: ParseException) {
            val reporter = scanner.errorReporter
            reporter.reportError(e.domain, e.key, e.arguments, 2.toShort(), e)
            return false
        } catch (e: CharConversionException) {
            scanner.errorReporter.reportError(
                "http://www.w3.org/TR/1998/REC-xml-19980210", "CharConversionFailure", null, 2.toShort(), e
            )
            return false
        } catch (e: EOFException) {
            scanner.reportFatalError("PrematureEOF", null)
            return false
        }
    }

    companion object {
        @JvmStatic
        fun buildCacheFileName(name: String, extension: CacheFileExtension, ifTemp: Boolean): String {
            var suffix = extension.suffix
            if (ifTemp) {
                suffix = ".temp$suffix"
            }
            var sanitized = name.replace(Regex("\\W+"), "")
            // The space left for the name shrinks with the suffix; a 10-character suffix leaves
            // 232 characters.
            val length = 242 - suffix.length
            if (sanitized.length > length) {
                // Names that are too long are replaced by their MD5 hex digest.
                sanitized = try {
                    val messageDigest = MessageDigest.getInstance("MD5")
                    val digest = messageDigest.digest(sanitized.toByteArray())
                    val sb = StringBuilder()
                    for (b in digest) {
                        // Each of the 16 MD5 bytes becomes two lowercase hex digits (negative
                        // bytes included), giving a 32-character name.
                        sb.append(String.format("%02x", b))
                    }
                    sb.toString()
                } catch (e: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the name is cut to the allowed length instead.
                    sanitized.substring(0, length)
                }
            }
            return "lottie_cache_$sanitized$suffix"
        }

        // Returns the use cases that the feature needs when none of them is bound, else null.
        @JvmStatic
        fun findUseCaseConflict(feature: GroupableFeature, useCases: List<CameraUseCase>): UseCaseConflict? {
            // Each flag scans the whole list, and video capture is recognised through
            // UseCaseChecks rather than by a type check.
            val hasImageCapture = useCases.any { it is CaptureUseCase }
            val hasPreviewOrVideo = useCases.any { it is PreviewUseCase || UseCaseChecks.isVideoCapture(it) }
            val hasPreviewVideoOrAnalysis = useCases.any {
                it is PreviewUseCase || it is AnalysisUseCase || UseCaseChecks.isVideoCapture(it)
            }
            val hasVideoCapture = useCases.any { UseCaseChecks.isVideoCapture(it) }
            // Chooses by the ordinal of the feature type: for example, ordinal 3 with only a
            // preview bound yields IMAGE_CAPTURE as required, while with an image capture present
            // it yields null.
            val requiredUseCases = when (feature.getType().ordinal) {
                0 -> if (hasPreviewOrVideo) null else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE}"
                1 -> if (hasPreviewVideoOrAnalysis) null
                else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE} or ${UseCaseType.IMAGE_ANALYSIS}"
                // For ordinal 2 the answer depends on the mode's ordinal; modes other than 2 and 3
                // never conflict.
                2 -> when ((feature as ModeFeature).mode.ordinal) {
                    2 -> if (hasVideoCapture) null else UseCaseType.VIDEO_CAPTURE.toString()
                    3 -> if (hasPreviewVideoOrAnalysis) null
                    else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE} or ${UseCaseType.IMAGE_ANALYSIS}"
                    else -> null
                }
                3 -> if (hasImageCapture) null else UseCaseType.IMAGE_CAPTURE.toString()
                4 -> if (hasVideoCapture) null else UseCaseType.VIDEO_CAPTURE.toString()
                else -> throw NoWhenBranchMatchedException()
            }
            if (requiredUseCases != null) {
                return UseCaseConflict(requiredUseCases, feature)
            }
            return null
        }
    }

    /**
     * The locator getters forward to the SourceLocator in value; with a null value the numeric
     * ones return -1 and the text ones return null.
     */
    override fun getColumnNumber(): Int {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getColumnNumber() ?: -1
    }

    override fun getLineNumber(): Int {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getLineNumber() ?: -1
    }

    override fun getSourceId(): String? {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getSourceId()
    }

    override fun getSourceName(): String? {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getSourceName()
    }

    override fun getSourcePath(): String? {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getSourcePath()
    }

    override fun getSourceBaseUri(): String? {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getSourceBaseUri()
    }

    override fun getSourceOffset(): Int {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getSourceOffset() ?: -1
    }

    override fun getSourceSystemId(): String? {
        val sourceInfo = value as SourceLocator?
        return sourceInfo?.getSourceSystemId()
    }

    override fun onSuccess(result: Any?) {
        when (type) {
            // Tag 11 ignores the result and finishes the recording with the error code and cause
            // already stored on the recorder.
            11 -> {
                Utils.debug("Recorder", "Encodings end successfully.")
                val recorder = value as VideoRecorder
                recorder.finalizeRecording(recorder.finalizeErrorCode, recorder.finalizeErrorCause)
            }
            else -> {
                // Any other tag completes the future; if set itself throws, that throwable is
                // stored as the future's failure instead.
                val future = value as SettableFuture<Any?>
                try {
                    future.set(result)
                } catch (e: Throwable) {
                    future.setException(e)
                }
            }
        }
    }

    override fun onFailure(t: Throwable) {
        when (type) {
            11 -> {
                // The recording must still be active, and a non-null stopCause picks error code 6
                // instead of 8 when finishing with the failure.
                val recorder = value as VideoRecorder
                Preconditions.checkState("In-progress recording shouldn't be null", recorder.activeRecording != null)
                Utils.debug("Recorder", "Encodings end with error: $t")
                recorder.finalizeRecording(if (recorder.stopCause == null) 8 else 6, t)
            }
            else -> (value as SettableFuture<Any?>).setException(t)
        }
    }

    /**
     * Runs the task on the executor kept by the tag-3 constructor.
     */
    override fun j(task: y0_2) {
        (value as Executor).execute(task)
    }

    override fun k(task: y0_2) {
    }

    /**
     * Retained entries stay registered; others are removed while holding the lock on the
     * registry's list, so concurrent users of that list that lock it too never see a half-finished
     * removal.
     */
    fun removeEntry(entry: Entry) {
        if (!entry.retained) {
            val registry = value as EntryRegistry
            synchronized(registry.entries) {
                registry.entries.remove(entry)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (type) {
            // Equal when the other holder's CropInfo is equal; hash delegates to CropInfo too, which
            // keeps them consistent for this tag.
            10 -> other is TaggedHolder && (value as CropInfo) == other.value
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return when (type) {
            10 -> (value as CropInfo).hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String = when (type) {
        10 -> (value as CropInfo).toString()
        // Tag 13 lists each polynomial on its own line: two polynomials print as a newline,
        // "[Inner Matrix 0 ...", a comma and newline, then "Inner Matrix 1 ...]".
        13 -> {
            val inner = value as Array<Polynomial>
            var output = "\n["
            for (i in inner.indices) {
                output += "Inner Matrix $i ${inner[i]}"
                if (i != inner.size - 1) {
                    output += ",\n"
                }
            }
            output + "]"
        }

        else -> super.toString()
    }

    override fun unsupportedOp() {
        throw UnsupportedOperationException()
    }

    /**
     * Tag 7 always reports the item as handled and only calls onMenuOpened when a root menu is
     * selected under the two listed flags.
     */
    override fun onMenuItemSelected(menu: MenuTree): Boolean {
        var selectedItem = false
        when (type) {
            7 -> {
                val saCallback = value as a_2
                if (menu === menu.getRootMenu() && saCallback.E0) {
                    val callback = saCallback.j0.callback
                    if (callback != null && !saCallback.P0) {
                        callback.onMenuOpened(108, menu)
                    }
                }
                selectedItem = true
            }
            else -> {
                // For other tags, selections on the presenter's own menu return false; any other
                // menu must be a SubMenuTree with a non-null item, or the cast or !! throws before
                // the callback is asked.
                val presenter = value as MenuPresenterBase
                val isActualParentMenu = presenter.menu === menu
                if (!isActualParentMenu) {
                    (menu as SubMenuTree).item!!
                    val callback = presenter.callback
                    if (callback != null) {
                        selectedItem = callback.onMenuItemSelected(menu)
                    }
                }
            }
        }
        return selectedItem
    }

    override fun onMenuClosed(menu: MenuTree, allMenusAreClosing: Boolean) {
        when (type) {
            7 -> {
                val saCallback = value as a_2
                // A submenu is matched against the panels by its root menu, since panels are
                // stored by root.
                var panelMenu = menu
                val rootMenu = panelMenu.getRootMenu()
                val isSubMenu = rootMenu !== panelMenu
                if (isSubMenu) {
                    panelMenu = rootMenu
                }
                val panels = saCallback.K0
                val panelCount = panels?.size ?: 0
                // Searches the panel list in order for the first non-null panel whose h is that
                // menu; an empty or null list finds nothing and the close is ignored.
                val panel = (0 until panelCount)
                    .asSequence()
                    .map { panels!![it] }
                    .filterNotNull()
                    .firstOrNull { it.h === panelMenu }
                if (panel != null) {
                    // For a submenu, i is called first and k always gets true; for a root menu, k
                    // gets the caller's flag.
                    if (isSubMenu) {
                        saCallback.i(panel.a, panel, rootMenu)
                        saCallback.k(panel, true)
                    } else {
                        saCallback.k(panel, allMenusAreClosing)
                    }
                }
            }
            else -> {
                // Closing a submenu closes its whole root menu with false before the presenter's
                // callback is told.
                if (menu is SubMenuTree) {
                    menu.parent.getRootMenu().close(false)
                }
                val presenter = value as MenuPresenterBase
                val callback = presenter.callback
                callback?.onMenuClosed(menu, allMenusAreClosing)
            }
        }
    }

    /**
     * The bitmap is recycled in finally, so it is recycled even when the sink throws; a null
     * bitmap makes the !! throw after the sink has been called.
     */
    override fun recycleBitmap(bitmap: Any?) {
        val image = bitmap as Bitmap?
        try {
            (value as BitmapSink).accept(image)
        } finally {
            image!!.recycle()
        }
    }

    /**
     * The value here is a DelayedTask whose own value must be a Context.
     */
    fun getNetworkCacheDir(): File {
        val task = this.value as DelayedTask
        val appContext = task.value as Context
        val cacheDir = File(appContext.cacheDir, "lottie_network_cache")
        // A plain file with the directory's name is deleted so that mkdirs can create the
        // directory in its place.
        if (cacheDir.isFile) {
            cacheDir.delete()
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    // Runs the butterfly passes over the coefficients of every polynomial in place.
    fun forwardTransform() {
        // Each polynomial's coefficients are copied, transformed in the copy and then swapped in,
        // so a failure part way leaves that polynomial's original array as it was.
        val inputs = value as Array<Polynomial>

        for (input in inputs) {
            val coeffs = input.value as IntArray
            val size = coeffs.size
            val output = IntArray(size)
            System.arraycopy(
                coeffs, 0, output, 0,
                size
            )

            // The span i halves from 128 down to 1, giving seven layers with 1, 2, 4, ..., 64
            // blocks; k moves up once per block, so it ranges from 1 to 127 and indexes ZETAS in
            // that order.
            var k = 0
            var i = 128
            while (i > 0) {
                var t = 0
                while (t < 256) {
                    k++
                    val zeta = Montgomery.ZETAS[k]
                    var j = t
                    // Each butterfly reduces zeta times the upper coefficient with
                    // Montgomery.reduce, then writes the difference to the upper slot and the sum
                    // to the lower slot; indices reach 255, so every polynomial needs at least 256
                    // coefficients.
                    while (j < t + i) {
                        val temp = Montgomery.reduce(zeta.toLong() * output[j + i])
                        output[j + i] = output[j] - temp
                        output[j] += temp
                        j++
                    }
                    // After the loop j equals t + i, so the next block starts 2 * i past t.
                    t = j + i
                }
                i = i ushr 1
            }

            input.value = output
        }
    }

    fun setCreatedState() {
        // getAndSet stores CREATED in one atomic step and yields the previous state, which is then
        // compared with CREATING.
        val state = value as AtomicState
        if (AtomicState.UPDATER.getAndSet(state, CreationState.CREATED) == CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    override fun onApplyInsets(view: View, windowInsets: InsetsCompat): InsetsCompat {
        val parent = value as CoordinatorLayout
        var insets = windowInsets

        // Work is done only when the insets differ from those stored in o0; equal insets are
        // returned unchanged without a relayout.
        if (!Objects.equals(parent.o0, windowInsets)) {
            parent.o0 = windowInsets
            val inset = windowInsets.getTopInset()
            // p0 and the will-not-draw flag both follow the top inset: with no top inset and no
            // background the parent skips drawing.
            parent.p0 = inset > 0
            parent.setWillNotDraw(inset <= 0 && parent.background == null)

            if (!windowInsets.impl.isConsumed()) {
                // Each fitting child's behavior is given the insets; stops once they are consumed.
                for (i in 0 until parent.childCount) {
                    val childAt = parent.getChildAt(i)
                    val behavior = (childAt.layoutParams as CoordinatorLayout.LayoutParams).a
                    if (childAt.fitsSystemWindows && behavior != null) {
                        // Each behavior receives the insets as left by the previous one, so their
                        // order follows the child order.
                        insets = behavior.onApplyWindowInsets(parent, childAt, insets)
                        if (insets.impl.isConsumed()) {
                            break
                        }
                    }
                }
            }

            // Runs on every change of insets, even when they were already consumed and no behavior
            // was called.
            parent.requestLayout()
        }
        // Insets are returned as the behaviors left them.
        return insets
    }

    /**
     * These callbacks only cast value to EventTarget, so they throw ClassCastException when it
     * holds anything else and do nothing otherwise.
     */
    override fun onAdded(o: Any?) {
        value as EventTarget
    }

    override fun onRemoved(o: Any?) {
        value as EventTarget
    }

    override fun onDisposed(o: Any?) {
        value as EventTarget
    }

    override fun isEmptyCheck(): Boolean {
        return false
    }

    /**
     * Collection is handed to the StateValueFlow and the caller is always told it suspended, so
     * its result arrives through the continuation.
     */
    override fun collect(collector: ValueCollector, continuation: Resumable): Any? {
        (value as StateValueFlow).collectValues(collector, continuation)
        return COROUTINE_SUSPENDED
    }

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ValueFlow {
        // Fusion wraps this holder itself, so the fused flow still collects through the value's
        // StateValueFlow.
        return FlowFusion.fuseFlow(this, context, capacity, onBufferOverflow)
    }

    suspend fun resolveSuspend() {
        // Always fails before any state change.
        throw NullPointerException()
    }

    fun getAvailableStorageBytes(): Long {
        val outputOptions = value as FileOutputSpec?
        return try {
            // A null or unknown value raises AssertionError, which is not a RuntimeException and
            // so escapes the catch.
            if (outputOptions !is FileOutputSpec) {
                throw AssertionError("Unknown OutputOptions: $outputOptions")
            }
            // A missing parent directory throws NullPointerException and StatFs can throw
            // IllegalArgumentException; both land in the catch, which reports unlimited space as
            // Long.MAX_VALUE.
            val file = outputOptions.options.file.parentFile!!
            val path = file.path
            StatFs(path).availableBytes
        } catch (e: RuntimeException) {
            Utils.warn("OutputStorageImpl", "Fail to access the available bytes.", e)
            Long.MAX_VALUE
        }
    }

    // Tries the candidates in priority order, first with each one added, then without it.
    fun resolveFeatureGroup(
        request: ResolveRequest,
        candidates: ArrayList<GroupableFeature>,
        index: Int,
        selected: List<GroupableFeature>
    ): ResolveResult {
        // At the end of the candidate list the chosen candidates are joined with the required
        // features and the set is checked; earlier levels of the recursion choose which candidates
        // are in selected.
        if (index >= candidates.size) {
            val set = selected.union(request.requiredFeatures)
            Utils.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $set, useCases = ${request.useCases}"
            )

            val featureIds = set.map { it.getType() }
            // Two features of the same type make the set unsupported before any camera check runs.
            val hasDuplicateIds = featureIds.distinct().any { featureId ->
                set.filter { it.getType() == featureId }.size > 1
            }
            if (hasDuplicateIds) {
                return Unsupported.INSTANCE
            }

            val cameraInfo = value as CameraDeviceInfo?
            for (feature in set) {
                // Every feature must be supported on its own with the camera info in value, which
                // may be null, before the whole group is validated.
                val isSupported = feature.isSupportedBy(request, cameraInfo)
                if (!isSupported) {
                    Utils.debug("CameraInfoInternal", "$feature is not supported.")
                    return Unsupported.INSTANCE
                }
            }

            try {
                FeatureGroupValidator.validate(cameraInfo, request, FeatureGroup(set))
            } catch (e: Exception) {
                // Only IllegalArgumentException and ConfigurationException mean "unsupported"; any
                // other exception propagates to the caller.
                if (e !is IllegalArgumentException && e !is ConfigurationException) {
                    throw e
                }
                val tag = Utils.tagFor("CameraInfoInternal")
                if (Utils.isLoggable(Log.DEBUG, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return Unsupported.INSTANCE
            }
            return Supported(FeatureGroup(set))
        } else {
            // Including the candidate is tried first, so with candidates [A, B] the sets are tried
            // in the order {A, B}, {A}, {B}, {}, and the first supported one wins; up to 2^n sets
            // are checked.
            val result = resolveFeatureGroup(request, candidates, index + 1, selected + candidates[index])
            if (result is Supported) {
                return result
            }
            return resolveFeatureGroup(request, candidates, index + 1, selected)
        }
    }

    override fun unsupportedOpNoArgs() {
        throw UnsupportedOperationException()
    }

    @Throws(IOException::class)
    fun writeTempCacheFile(url: String, stream: InputStream, extension: CacheFileExtension): File {
        // The temporary name is derived from the URL with the ".temp" prefix on the suffix and
        // placed in the network cache directory, which is created if needed.
        val fileName = buildCacheFileName(url, extension, true)
        val file = File(getNetworkCacheDir(), fileName)
        try {
            // Opening the output can fail; the outer finally still closes the input stream in that
            // case.
            val output: OutputStream = FileOutputStream(file)
            try {
                // Copies in 1024-byte chunks until read returns -1, writing only the bytes read in
                // each chunk.
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                // The output is closed before the input, and both are closed even when a read or
                // write throws.
                output.close()
            }
        } finally {
            stream.close()
        }
        return file
    }
}
