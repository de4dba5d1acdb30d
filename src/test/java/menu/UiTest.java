package menu;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Insets;
import android.media.Image;
import android.view.*;
import androidx.appcompat.app.a_2;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuProvider;
import app.multi.MultiTypeHolder;
import com.android.internal.view.menu.MenuPresenter;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.*;
import media.cache.TaggedHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import presenter.MenuPresenterBase;
import viewcompat.InsetsCompat;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    final List<List<Object>> log = new ArrayList<>();
    final MenuTree root = new MenuTree(act);
    final SubMenuTree sub = new SubMenuTree(root, root.add("x"));

    // Logs each call as [name, args...] and answers true where a boolean is asked.
    <T> T spy(Class<T> c) {
        // Every boolean method answers true, so spied callbacks count as having handled the call;
        // any other return type gets null, which would throw NullPointerException for a primitive
        // that is not boolean.
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, (p, m, a) -> {
            var e = new ArrayList<Object>(List.of(m.getName()));
            // a is null for methods with no arguments, so the entry then holds just the name.
            e.addAll(Arrays.asList(a == null ? new Object[0] : a));
            log.add(e);
            return m.getReturnType() == boolean.class ? true : null;
        }));
    }

    /**
     * Builds an expected entry in the same shape the spy logs, e.g. call("onPanelClosed", 0,
     * root).
     */
    static List<Object> call(Object... a) {
        return Arrays.asList(a);
    }

    static InsetsCompat insets(int l, int t, int r, int b) {
        return new InsetsCompat(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(l, t, r, b)).build());
    }

    a_2 delegate() {
        // The spy must be in place before panels close, since a_2 reads the window's callback on
        // each panel-closed report.
        act.getWindow().setCallback(spy(Window.Callback.class));
        return new a_2(act.getWindow());
    }

    void watch(MenuTree m) {
        m.addMenuPresenter(spy(MenuPresenter.class));
        // Clearing after registration keeps out any calls that registering makes on the presenter
        // spy.
        log.clear();
    }

    @Test
    public void snackbarInsetsBecomeMargins() {
        var v = new View(act);
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
        var bar = new BaseTransientBottomBar(v);
        var in = insets(5, 0, 7, 30);
        assertSame(in, new MultiTypeHolder(0, bar).applyWindowInsets(v, in));
        var p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Insets 5, 0, 7, 30 set the bar's p, q, r to bottom 30, left 5, right 7, and the view's
        // bottom, left and right margins to the same values; the insets object itself comes back.
        assertArrayEquals(new int[] {30, 5, 7, 30, 5, 7},
                new int[] {bar.p, bar.q, bar.r, p.bottomMargin, p.leftMargin, p.rightMargin});
    }

    @Test
    public void contentInfoWrapper() {
        var clip = ClipData.newPlainText("l", "hi");
        var info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_DRAG_AND_DROP)
                .setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        var h = new MultiTypeHolder(info);
        assertSame(clip, h.getClip());
        assertEquals(ContentInfo.SOURCE_DRAG_AND_DROP, h.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, h.getFlags());
        assertSame(info, h.getContentInfo());
        // The text wraps the platform ContentInfo's own toString, and a null ContentInfo is
        // refused at construction.
        assertEquals("ContentInfoCompat{" + info + "}", h.toString());
        assertThrows(NullPointerException.class, () -> new MultiTypeHolder((ContentInfo) null));
    }

    @Test
    public void imagePlane() {
        var pl = mock(Image.Plane.class);
        var buf = ByteBuffer.allocate(4);
        when(pl.getRowStride()).thenReturn(64);
        when(pl.getPixelStride()).thenReturn(2);
        when(pl.getBuffer()).thenReturn(buf);
        var h = new MultiTypeHolder(0, pl);
        assertEquals(64, h.getRowStride());
        assertEquals(2, h.getPixelStride());
        assertSame(buf, h.getBuffer());
    }

    @Test
    public void toolbarCallbacksAndProviders() {
        var t = new Toolbar();
        var h = new MultiTypeHolder(0, t);
        var item = root.getItem(0);
        // With no item callback and no providers, the selection is not handled.
        assertFalse(h.onMenuItemSelected(root, item));
        t.P0 = spy(MenuItemCallback.class);
        t.H0.b.add(spy(MenuProvider.class));
        // Only the callback's onMenuItemSelected is logged; the provider spy's one-argument
        // onMenuItemSelected is not reached.
        assertTrue(h.onMenuItemSelected(root, item));
        h.onPrepareMenu(root);
        var showing = new boolean[1];
        // While u0 is null and while it reports false, each prepare logs d on the callback and
        // then onPrepareMenu on the provider.
        t.b0.u0 = () -> showing[0];
        h.onPrepareMenu(root);
        showing[0] = true;
        // Once the overflow presenter reports showing, d is skipped but the provider is still
        // prepared, hence the final lone c.
        h.onPrepareMenu(root);
        var p = call("d", root);
        var c = call("onPrepareMenu", root);
        assertEquals(List.of(call("onMenuItemSelected", root, item), p, c, p, c, c), log);
    }

    @Test
    public void actionMenuOpenedAndClosed() {
        act.getWindow().setCallback(null);
        var a = new a_2(act.getWindow());
        var h = new MultiTypeHolder(0, a);
        assertTrue(h.onMenuOpened(root));
        act.getWindow().setCallback(spy(Window.Callback.class));
        watch(root);
        assertTrue(h.onMenuOpened(root));
        h.onMenuStateChange(root, false);
        // The menu is closed first, so the presenter hears onCloseMenu, and only then does the
        // window callback hear onPanelClosed with 108, as in a_2.j.
        assertEquals(List.of(call("onMenuOpened", 108, root), call("onCloseMenu", root, true),
                call("onPanelClosed", 108, root)), log);
    }

    @Test
    public void panelsOpenForRootWithBarAndLiveDelegate() {
        var a = delegate();
        var h = new TaggedHolder(7, a);
        a.E0 = true;
        // With E0 set, root is reported once to the window callback; the submenu returns true but
        // is never reported.
        assertTrue(h.onMenuItemSelected(root));
        assertTrue(h.onMenuItemSelected(sub));
        a.P0 = true;
        h.onMenuItemSelected(root);
        a.P0 = a.E0 = false;
        // Without E0 the call still returns true but logs nothing, so the log holds only the first
        // call.
        assertTrue(h.onMenuItemSelected(root));
        assertEquals(List.of(call("onMenuOpened", 108, root)), log);
    }

    @Test
    public void panelsCloseThroughTheRootsPanel() {
        var a = delegate();
        var h = new TaggedHolder(7, a);
        var other = new a_2.Panel();
        other.h = new MenuTree(act);
        var panel = new a_2.Panel();
        panel.h = root;
        // The null first slot must be skipped, and other holds a different menu, so only panel
        // matches root.
        a.K0 = new a_2.Panel[] {null, other, panel};
        other.open = panel.open = true;
        // Closing the submenu closes root's panel; the logged id is panel.a, 0 by default, with
        // the panel's menu.
        h.onMenuClosed(sub, false);
        assertFalse(panel.open);
        panel.open = true;
        h.onMenuClosed(root, false);
        assertFalse(panel.open);
        panel.open = true;
        // With true, nothing more is logged and other stays open.
        h.onMenuClosed(root, true);
        assertTrue(other.open);
        assertEquals(List.of(call("onPanelClosed", 0, root), call("onPanelClosed", 0, root)), log);
    }

    @Test
    public void presenterForwardsSubMenusAndClosesTreeFirst() {
        var base = new MenuPresenterBase();
        base.menu = root;
        base.callback = spy(MenuPresenterCallback.class);
        watch(root);
        var h = new TaggedHolder(0, base);
        assertFalse(h.onMenuItemSelected(root));
        assertTrue(h.onMenuItemSelected(sub));
        h.onMenuClosed(sub, true);
        // Closing a submenu first closes the whole tree with false for presenters, then passes the
        // original arguments to the callback.
        assertEquals(List.of(call("onMenuItemSelected", sub), call("onCloseMenu", root, false),
                call("onMenuClosed", sub, true)), log);
    }

    @Test
    public void coordinatorInsets() {
        var c = new CoordinatorLayout(act);
        var child = new View(act);
        child.setFitsSystemWindows(true);
        var seen = new ArrayList<View>();
        var lp = new CoordinatorLayout.LayoutParams(new ViewGroup.LayoutParams(1, 1));
        lp.a = new CoordinatorLayout.Behavior() {
            @Override
            public InsetsCompat onApplyWindowInsets(CoordinatorLayout p, View v, InsetsCompat i) {
                seen.add(v);
                // Consuming on any top inset stops dispatch after the first child.
                return i.getTopInset() > 0 ? new InsetsCompat(i.impl.consumeSystemWindowInsets()) : i;
            }
        };
        c.addView(child, lp);
        var second = new View(act);
        second.setFitsSystemWindows(true);
        var lp2 = new CoordinatorLayout.LayoutParams(lp);
        lp2.a = lp.a;
        c.addView(second, lp2);
        c.layout(0, 0, 9, 9);
        var h = new TaggedHolder(0, c);
        var in = insets(0, 24, 0, 0);
        // Top 24: the result is consumed, only child sees it, o0 keeps that object, p0 is set,
        // drawing is turned on and a layout is requested.
        assertTrue(h.onApplyInsets(c, in).impl.isConsumed());
        assertEquals(List.of(child), seen);
        assertSame(in, c.o0);
        assertTrue(c.p0 && !c.willNotDraw() && c.isLayoutRequested());
        c.layout(0, 0, 9, 9);
        // Equal insets keep the earlier object in o0, request no layout, and add nothing to seen.
        h.onApplyInsets(c, insets(0, 24, 0, 0));
        assertSame(in, c.o0);
        assertFalse(c.isLayoutRequested());
        var flat = insets(0, 0, 0, 9);
        // With no top inset nothing is consumed, both children see the insets, the same object
        // returns, p0 clears and, with no background, drawing is turned off.
        assertSame(flat, h.onApplyInsets(c, flat));
        assertFalse(flat.impl.isConsumed());
        assertEquals(List.of(child, child, second), seen);
        assertTrue(!c.p0 && c.willNotDraw());
        c.setBackgroundColor(1);
        h.onApplyInsets(c, insets(0, 0, 0, 8));
        assertFalse(c.willNotDraw());
    }
}
