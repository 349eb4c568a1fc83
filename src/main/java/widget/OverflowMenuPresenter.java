/*
 * Opens the overflow popup of a menu from its menu view, through ServiceTask kind 3 posted on it.
 */
package widget;

import android.view.View;

import menu.MenuPopup;
import menu.OptionsMenu;

import symevik.ui.ServiceTask;

public final class OverflowMenuPresenter {
    public final OptionsMenu menu;
    public final View menuView;
    public MenuPopup overflowPopup;
    public ServiceTask postedOpenTask;

    public OverflowMenuPresenter(OptionsMenu menu, View menuView) {
        this.menu = menu;
        this.menuView = menuView;
    }

    public void open() {
        if (postedOpenTask == null) {
            postedOpenTask = new ServiceTask(this, new OverflowPopup(menu, menuView), 3);
            menuView.post(postedOpenTask);
        }
    }
}
