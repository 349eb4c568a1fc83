/*
 * The overflow menu's items: a title and the screen each opens. callback's target is the menu view.
 */
package menu;

import android.content.Intent;

import java.util.ArrayList;

import tasks.Task;

public final class OptionsMenu {
    public final Task callback;
    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Intent> intents = new ArrayList<>();

    public OptionsMenu(Task callback) {
        this.callback = callback;
    }

    public void add(String title, Intent intent) {
        titles.add(title);
        intents.add(intent);
    }
}
