package com.syvemex.hopweb.u.add;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.Editor;
import com.syvemex.hopweb.w.base.StyleLayout;
import com.syvemex.hopweb.w.base.TextLayout;

/**
 * Insert dialog of CSS files: a selector and its declarations (built with AddStyle through the
 * style field's add button) become one rule, inserted with the caret after its declarations.
 */
public class AddCSS {

    public AddCSS(Context context, Editor editor) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
        TextLayout selectorLayout = new TextLayout(context);
        selectorLayout.build(View.NO_ID, null, R.string.selector, R.string.selector_hint);
        StyleLayout styleLayout = new StyleLayout(context);
        styleLayout.build(View.NO_ID, null, R.string.style, null);
        layout.addView(selectorLayout);
        layout.addView(styleLayout);

        Dl dl = new Dl(context);
        dl.builder.setTitle(R.string.add_css_rule)
                .setView(layout)
                .setPositiveButton(R.string.insert, (dialog, which) -> {
                    // A null selector becomes "*". Only a non-null selector is trimmed.
                    String selector = selectorLayout.getText("$");
                    String declarations = styleLayout.getText("$");
                    // build splits only at "; " with a space after it, so "a:1;b:2" stays on one
                    // line. Empty declarations give "p {\n    \n}".
                    editor.insert(build(selector == null ? "*" : selector.trim(), declarations == null ? "" : declarations));
                    // The caret lands at the end of the declarations. With none, it sits on the
                    // empty indented line.
                    editor.moveCaret(editor.getCaretPosition() - 2); // before "\n}"
                })
                .setNegativeButton(android.R.string.cancel, null);
        dl.show();
    }

    /**
     * ("p", "color: red; margin: 0;") gives "p {\n    color: red;\n    margin: 0;\n}".
     */
    public static String build(String selector, String declarations) {
        // trim drops a trailing space so it cannot leave an indented blank line before "}".
        return selector + " {\n    " + declarations.trim().replace("; ", ";\n    ") + "\n}";
    }
}
