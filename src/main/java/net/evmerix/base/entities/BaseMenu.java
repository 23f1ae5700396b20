/*
 * Menus share one static focus slot: after ForceFocus on one menu, other menus skip their Update
 * until ReleaseForcedFocus empties the slot; with the slot empty, all menus update.
 */
package net.evmerix.base.entities;

public class BaseMenu extends RenderableGroup {

    private static BaseMenu _focusedMenu;

    public BaseMenu() {
        super(0, 0);
    }

    public BaseMenu(float x, float y) {
        super(x, y);
    }

    public void Update() {
        if (CanFocus()) {
            super.Update();
        }
    }

    public void ForceFocus() {
        _focusedMenu = this;
    }

    public boolean CanFocus() {
        return _focusedMenu == null || _focusedMenu == this;
    }

    public static void ReleaseForcedFocus() {
        _focusedMenu = null;
    }

    public void LanguageChanged() {
        //override in children
    }
}
