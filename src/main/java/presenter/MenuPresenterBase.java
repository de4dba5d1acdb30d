/*
 * Both fields start as null and are assigned from outside.
 */
package presenter;

import menu.MenuPresenterCallback;
import menu.MenuTree;

// A menu presenter's own menu and the callback it reports to.
public class MenuPresenterBase {
    public MenuTree menu;
    public MenuPresenterCallback callback;
}
