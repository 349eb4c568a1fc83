/*
 * The overflow menu's popup: lists the menu's titles at the overflow button and opens the chosen
 * item's screen.
 */
package widget;

import android.widget.ArrayAdapter;

import android.view.View;

import menu.MenuPopup;
import menu.OptionsMenu;

public final class OverflowPopup extends MenuPopup {
    public OverflowPopup(OptionsMenu menu, View anchor) {
        super(anchor.getContext(), anchor);
        setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, menu.titles));
        setModal(true);
        setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            anchor.getContext().startActivity(menu.intents.get(position));
        });
    }
}
