/*
 * A dialog pairs a property picked from PROPERTIES with a typed value. On OK, append joins them
 * onto the EditText's current text and the caret is placed at the end. Because append trims the
 * old text first, successive declarations are always separated by a single space.
 */
package com.syvemex.hopweb.u.add;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.base.SelectionLayout;
import com.syvemex.hopweb.w.base.TextLayout;

/**
 * Builds one CSS declaration (a property and its value) and appends it to a style field.
 */
public class AddStyle {
    static final String[] PROPERTIES = new String[]{"color", "background-color", "width", "height", "margin",
            "padding", "border", "border-radius", "font-size", "font-weight", "text-align", "display",
            "position", "opacity"};

    public void add(Context context, EditText editText) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
        // The selection listener does nothing because the chosen index is read only when OK is
        // pressed.
        SelectionLayout propertyLayout = new SelectionLayout(context, PROPERTIES, wid -> {
        }, true);
        TextLayout valueLayout = new TextLayout(context);
        valueLayout.build(View.NO_ID, null, R.string.value, R.string.value_hint);
        layout.addView(propertyLayout);
        layout.addView(valueLayout);

        Dl dl = new Dl(context);
        dl.builder.setTitle(R.string.add_style)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String value = valueLayout.getText("$");
                    // When getText gives null, the dialog closes and the field is left unchanged.
                    if (value == null) return;
                    editText.setText(append(editText.getText().toString(),
                            PROPERTIES[propertyLayout.getSelectionIndex()], value.trim()));
                    // setText moves the caret, so it is put back after the new declaration.
                    editText.setSelection(editText.length());
                })
                .setNegativeButton(android.R.string.cancel, null);
        dl.show();
    }

    /**
     * ("color: red;", "width", "10px") gives "color: red; width: 10px;".
     */
    static String append(String style, String property, String value) {
        String declaration = property + ": " + value + ";";
        // An empty or blank style takes the first branch; for example, ("  ", "width", "10px")
        // gives "width: 10px;" with no leading space.
        return style.trim().isEmpty() ? declaration : style.trim() + " " + declaration;
    }
}
