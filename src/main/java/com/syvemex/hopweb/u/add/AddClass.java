package com.syvemex.hopweb.u.add;

import android.content.Context;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.Editor;

import java.util.Arrays;
import java.util.List;

/**
 * Insert dialog of HTML files: lists the elements of Vers.i.OaAdd (each entry {label string id,
 * tag name}) and inserts the picked one into the editor.
 */
public class AddClass {
    // Elements without an end tag are inserted as a single tag.
    private static final List<String> VOID_TAGS = Arrays.asList("br", "img", "input");
    private final Context context;
    private final Editor editor;

    public AddClass(Context context, Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    public void show() {
        String[] items = new String[Vers.i.OaAdd.length];
        for (int i = 0; i < items.length; i++) {
            // The cast needs an Integer string id in slot 0 of every entry.
            items[i] = context.getString((int) Vers.i.OaAdd[i][0]) + "(" + Vers.i.OaAdd[i][1] + ")";
        }
        Dl dl = new Dl(context);
        dl.builder.setTitle(R.string.insert)
                .setItems(items, (dialog, which) -> insert(String.valueOf(Vers.i.OaAdd[which][1])));
        dl.show();
    }

    /**
     * "div" inserts "<div></div>" with the caret between the tags; "br" inserts "<br>".
     */
    public void insert(String tag) {
        // The caret stays after a void tag, since it has no content.
        if (VOID_TAGS.contains(tag)) {
            editor.insert("<" + tag + ">");
        } else {
            String endTag = "</" + tag + ">";
            editor.insert("<" + tag + ">" + endTag);
            // Steps back over the end tag: "</div>" is 6 characters, so the caret ends up between
            // the tags.
            editor.moveCaret(editor.getCaretPosition() - endTag.length());
        }
    }
}
