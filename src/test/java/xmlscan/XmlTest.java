package xmlscan;

import static org.junit.Assert.*;

import app.multi.MultiTypeHolder;
import exceptions.WrappedException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import location.SourceLocator;
import media.cache.TaggedHolder;
import nodes.AttrNode;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import runtime.ScannerFailure;
import xml.Element;
import xmldata.AttributeList;
import xmldata.GrowableMap;

public class XmlTest {
    static final xml.Dispatcher DTD = c -> true, CONTENT = c -> true;

    static DocumentScanner dtd(String text) {
        var s = new DocumentScanner(new CharReader(text));
        s.scannerState = 17;
        s.doctypeName = "root";
        s.contentDispatcher = c -> true;
        return s;
    }

    static boolean run(DocumentScanner s, boolean complete) throws Exception {
        return new MultiTypeHolder(0, s).dispatch(complete);
    }

    static xml.DocumentScanner doc(String text) {
        var s = new xml.DocumentScanner(new CharReader(text));
        s.dtdDispatcher = DTD;
        s.contentDispatcher = CONTENT;
        return s;
    }

    static boolean prolog(xml.DocumentScanner s, boolean complete) {
        return new TaggedHolder(0, s).parseProlog(complete);
    }

    @Test
    public void attributeListView() {
        var list = new AttributeList();
        list.add("xml:lang", "en");
        list.add("id", "7");
        var h = new MultiTypeHolder(0, list);
        assertEquals("xml:lang", h.nameAt(0));
        assertEquals("7", h.getAttribute(1));
        assertEquals("lang", h.nameOf(0));
        assertEquals("en", h.getValue("xml:lang"));
        assertEquals("xml", h.getLabel(0));
        assertEquals("", h.getLabel(1));
        assertEquals(2, h.size());
    }

    @Test
    public void readOnlyNodeMap() {
        var a = new AttrNode();
        var h = new MultiTypeHolder(4, new AttrNode[]{new AttrNode(), a});
        assertSame(a, h.getItem(1));
        assertNull(h.getItem(-1));
        assertNull(h.getItem(2));
        assertEquals(2, h.size());
        for (ThrowingRunnable r : new ThrowingRunnable[]{() -> h.lookup("a"), () -> h.insert(a), () -> h.remove(a)}) {
            assertEquals("Method not supported", assertThrows(WrappedException.class, r).getMessage());
        }
    }

    @Test
    public void growableMapResizesOnlyForNewNames() {
        var m = new GrowableMap(4);
        var h = new MultiTypeHolder(13, m);
        for (var k : "abcd".split("")) {
            h.putValue(k.toUpperCase(), k);
        }
        assertNotSame(m, h.value);
        assertEquals(8, ((GrowableMap) h.value).capacity);
        assertEquals("{a=A, b=B, c=C, d=D}", h.toString());
        var full = new MultiTypeHolder(13, m);
        full.putValue("Z", "a");
        assertSame(m, full.value);
        assertEquals("{a=Z, b=B, c=C, d=D}", full.toString());
        h.reset();
        assertEquals("{}", h.toString());
    }

    @Test
    public void elementDescription() {
        assertEquals("<tag id=\"x\">", new MultiTypeHolder(12, new Element("tag", "x")).toString());
        assertEquals("", new MultiTypeHolder(12, true).toString());
    }

    @Test
    public void sourceLocatorDelegates() throws Exception {
        var loc = (SourceLocator) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SourceLocator.class},
                (p, m, a) -> m.getReturnType() == int.class ? m.getName().hashCode() : m.getName());
        var t = new TaggedHolder(0, loc);
        var none = new TaggedHolder(0, (Object) null);
        for (var m : SourceLocator.class.getMethods()) {
            assertEquals(m.invoke(loc), m.invoke(t));
            assertEquals(m.getReturnType() == int.class ? -1 : null, m.invoke(none));
        }
    }

    @Test
    public void dtdDispatchEndsInternalSubset() throws Exception {
        var s = dtd("]>");
        assertTrue(run(s, true));
        assertTrue(((DtdScanner) s.dtdHandler).ended);
        assertEquals(-1, s.markupDepth);
        assertEquals(5, s.scannerState);
        assertSame(s.contentDispatcher, s.activeDispatcher);
        assertSame(s, s.entityScanner.listener);
        assertTrue(s.errorReporter.reports.isEmpty());
        for (var c : new String[][]{{">", "EXPECTED_SQUARE_BRACKET_TO_CLOSE_INTERNAL_SUBSET"}, {"] x", "DoctypedeclUnterminated"}}) {
            s = dtd(c[0]);
            assertTrue(run(s, true));
            assertEquals(5, s.scannerState);
            var r = s.errorReporter.reports;
            assertEquals(1, r.size());
            assertEquals(c[1], r.get(0).key());
            assertEquals(1, r.get(0).severity());
        }
        assertEquals("root", s.errorReporter.reports.get(0).args()[0]);
    }

    @Test
    public void dtdDispatchReadsExternalSubset() throws Exception {
        var file = Files.createTempFile("ext", ".dtd");
        file.toFile().deleteOnExit();
        Files.writeString(file, "<!ELEMENT root ANY>");
        for (var complete : new boolean[]{true, false}) {
            var s = dtd("]>");
            s.validation = true;
            s.systemId = file.toString();
            assertTrue(run(s, complete));
            if (!complete) {
                assertEquals(18, s.scannerState);
                assertTrue(run(s, false));
            }
            assertEquals(5, s.scannerState);
            assertTrue(s.dtdDescription.resolved);
            assertEquals("<!ELEMENT root ANY>", ((DtdScanner) s.dtdHandler).externalSubset.toString());
            assertSame(s, s.entityScanner.listener);
        }
        Files.delete(file);
    }

    @Test
    public void dtdDispatchFailures() throws Exception {
        var s = dtd("]>");
        s.scannerState = 3;
        assertTrue(assertThrows(ScannerFailure.class, () -> run(s, true)).getMessage().contains("state=3"));
        assertSame(s, s.entityScanner.listener);
        for (var c : new String[][]{{"\u0001", "InvalidChar", "2"}, {"]", "PrematureEOF", "1"}}) {
            var f = dtd(c[0]);
            assertFalse(run(f, true));
            assertEquals(c[1], f.errorReporter.reports.get(0).key());
            assertEquals(Short.parseShort(c[2]), f.errorReporter.reports.get(0).severity());
        }
    }

    @Test
    public void prologDispatch() {
        var s = doc("<?pi data?> <!-- note --> <root/>");
        assertTrue(prolog(s, true));
        assertEquals(6, s.scannerState);
        assertSame(CONTENT, s.dispatcher);
        s = doc("<!DOCTYPE root [");
        assertTrue(prolog(s, true));
        assertEquals(17, s.scannerState);
        assertSame(DTD, s.dispatcher);
        var ended = new boolean[1];
        s = doc("<!DOCTYPE root><root/>");
        s.documentHandler = a -> ended[0] = true;
        assertTrue(prolog(s, true));
        assertTrue(ended[0]);
        assertEquals(6, s.scannerState);
        s = doc("<?pi?><root/>");
        assertTrue(prolog(s, false));
        assertEquals(5, s.scannerState);
        assertTrue(prolog(s, false));
        assertEquals(6, s.scannerState);
        assertTrue(s.errorReporter.reports.isEmpty());
    }

    @Test(timeout = 10000)
    public void prologFatalErrorsEndTheScan() {
        for (var c : new String[][]{{"<!x", "MarkupNotRecognizedInProlog"}, {"<!DOCTYPE a><!DOCTYPE a>", "AlreadySeenDoctype"},
                {"!<!DOCTYPE a>", "DoctypeNotAllowed"}, {"x<root/>", "ContentIllegalInProlog"}, {"&", "ReferenceIllegalInProlog"},
                {"<?pi?> ", "PrematureEOF"}, {"<!DOC", "PrematureEOF"}}) {
            var s = doc(c[0].replaceFirst("^!", ""));
            s.disallowDoctype = c[0].startsWith("!");
            s.documentHandler = a -> {};
            assertFalse(c[0], prolog(s, true));
            assertEquals(c[0], 1, s.errorReporter.reports.size());
            assertEquals(c[1], s.errorReporter.reports.get(0).key());
            assertEquals(2, s.errorReporter.reports.get(0).severity());
        }
    }
}
