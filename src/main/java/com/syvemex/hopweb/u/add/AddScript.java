package com.syvemex.hopweb.u.add;

import android.content.Context;

import com.syvemex.hopweb.EditorManager;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.w.Dl;

/**
 * Insert dialog of JS files: lists the snippets (each entry {label string id, code}, i.e.
 * Vers.i.OaAddJS) and inserts the picked one into the open editor.
 */
public class AddScript {

    public AddScript(Context context, Object[][] snippets) {
        String[] items = new String[snippets.length];
        for (int i = 0; i < items.length; i++) {
            // Slot 0 of every snippet must be an Integer string id, or this cast throws.
            items[i] = context.getString((int) snippets[i][0]);
        }
        Dl dl = new Dl(context);
        dl.builder.setTitle(R.string.insert)
                .setItems(items, (dialog, which) -> EditorManager.nowEditor.insert(String.valueOf(snippets[which][1])));
        dl.show();
    }
}
