/*
 * Builds the editor's input bar as two rows of tappable text buttons that write into
 * EditorManager.nowEditor. The bottom row is always shown. It holds a toggle for the top row, a
 * tab key, one button per entry of Settings.i.input_chars, and a rounded preview pill pinned at
 * its right end. The top row starts hidden and holds cursor arrows, a color picker and, depending
 * on the language of EditorManager.nowEditingFile read once in init, insert, style and file
 * buttons. Every handler reads the static EditorManager and ExplorerManager fields at click time,
 * so those must be set whenever a button is tapped.
 */
package com.syvemex.hopweb.w;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.syvemex.filepicker.FilePicker;
import com.syvemex.hopweb.EditorManager;
import com.syvemex.hopweb.ExplorerManager;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.u.add.AddCSS;
import com.syvemex.hopweb.u.add.AddClass;
import com.syvemex.hopweb.u.add.AddScript;
import com.syvemex.hopweb.u.add.ChooseColor;
import com.syvemex.hopweb.w.base.StyleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import textwarrior.common.Language;

/**
 * A vertical LinearLayout whose children, top to bottom, are a separator, the scrollable top row,
 * a second separator, and the bottom row with the preview pill.
 */
public class CharsAdder extends LinearLayout {
    /**
     * A rounded ripple pill holding a tinted preview icon and the tip text; it is public and gets
     * no click listener here, so callers attach its action.
     */
    public LinearLayout previewLayout;
    /**
     * The label beside the preview icon; it is hidden at construction when TipsManager already has
     * the "preview_button_text" key, leaving only the icon.
     */
    public TextView previewTipTextView;

    /**
     * Every constructor calls init, so the whole button set, including the language-specific
     * buttons, is fixed when the view is created.
     */
    public CharsAdder(Context context) {
        super(context);
        init();
    }

    public CharsAdder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharsAdder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CharsAdder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns a styled button with the given label and listener but does not attach it; the caller
     * adds it to a row.
     */
    private CharButton getCharButton(String s, View.OnClickListener clickListener) {
        CharButton res = new CharButton(getContext());

        res.setText(s);
        res.setOnClickListener(clickListener);

        return res;
    }

    /**
     * Resolves the string resource to text and delegates to the String overload.
     */
    private CharButton getCharButton(int strId, View.OnClickListener clickListener) {
        //get ID String from context
        String s = getContext().getResources().getString(strId);
        return getCharButton(s, clickListener);
    }

    /**
     * The order of the addView calls below sets the vertical stacking, and the top row is built
     * before the bottom row so the toggle lambda can capture topScrollView and line2.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.activityBackground));
        // These params suit a RelativeLayout parent; an addView call that passes its own params
        // replaces them.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout topRow = new LinearLayout(getContext());
        HorizontalScrollView topScrollView = new HorizontalScrollView(getContext());

        {
            // FrameLayout params are used because the row's parent is a HorizontalScrollView,
            // which is a FrameLayout.
            topRow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            topRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            topScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // fillViewport stretches the row to the full scroll width when its buttons are
            // narrower than the screen, so gravity START has room to apply.
            topScrollView.setFillViewport(true);
            topScrollView.addView(topRow);
        }

        // `line` is the separator that stays visible between the two rows; `line2` sits above the
        // top row and is shown and hidden together with it.
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.deep_ash));
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(getContext(), 1)));

        View line2 = new View(getContext());
        line2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.deep_ash));
        line2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(getContext(), 1)));

        addView(line2);
        addView(topScrollView);
        addView(line);

        LinearLayout lastRow = new LinearLayout(getContext());
        LinearLayout bottomScrollRow;
        {
            lastRow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Centers the scroll area and the preview pill vertically against each other.
            lastRow.setGravity(Gravity.CENTER);
            lastRow.setOrientation(LinearLayout.HORIZONTAL);
            {
                bottomScrollRow = new LinearLayout(getContext());
                HorizontalScrollView bottomScrollView = new HorizontalScrollView(getContext());

                bottomScrollRow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                bottomScrollRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                // Weight 1 makes the scroll view take the width left over after the wrap_content
                // preview pill, so the pill stays at the right edge however many buttons there
                // are.
                bottomScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                bottomScrollView.setFillViewport(true);
                bottomScrollView.addView(bottomScrollRow);

                lastRow.addView(bottomScrollView);

                previewLayout = new LinearLayout(getContext());
                {
                    previewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    float radius = Utils.dp2px(getContext(), 5);
                    // A rounded-rect radius array needs eight values, an x and y radius for each
                    // of the four corners, here all 5dp.
                    float[] corners = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                    previewLayout.setBackground(Utils.getSpecialRippleDrawable(getContext(), ContextCompat.getColor(getContext(), R.color.ash),
                            ContextCompat.getColor(getContext(), R.color.ripple_ash), corners));
                    previewLayout.setOrientation(HORIZONTAL);
                    previewLayout.setGravity(Gravity.CENTER);
                    previewLayout.setPadding(Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10));

                    ImageView previewImageView = new ImageView(getContext());
                    {
                        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.preview);
                        // mutate gives this drawable its own state so the green tint does not leak
                        // into other uses of the same resource.
                        drawable.mutate();
                        drawable.setTint(Color.parseColor("#309E2B"));

                        previewImageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(getContext(), 15), Utils.dp2px(getContext(), 15)));
                        previewImageView.setImageDrawable(drawable);
                        previewImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        previewLayout.addView(previewImageView);
                    }
                    previewTipTextView = new TextView(getContext());
                    {
                        previewTipTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        previewTipTextView.setTextSize(10);
                        previewTipTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.activityForeground));
                        previewTipTextView.setText(R.string.preview);
                        previewTipTextView.setPadding(Utils.dp2px(getContext(), 10), 0, 0, 0);

                        previewLayout.addView(previewTipTextView);

                        if (TipsManager.has("preview_button_text", getContext()))
                            previewTipTextView.setVisibility(View.GONE);
                    }
                    Utils.setMargin(previewLayout, Utils.dp2px(getContext(), 0), Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 5));
                    lastRow.addView(previewLayout);
                }

                addView(lastRow);
            }
        }

        // The top row and its upper separator start hidden; the functions button flips both.
        topScrollView.setVisibility(GONE);
        line2.setVisibility(GONE);

        // Read once here, so which insert, style and file buttons exist depends on the file being
        // edited when this bar is built.
        Language.Type fileType = EditorManager.getMode(EditorManager.nowEditingFile);

        List<CharButton> topRowBtnsList = new ArrayList<>();

        // Split on single spaces: "{ ( <" gives three buttons, "a  b" gives an empty middle
        // button, and an empty setting gives one empty button.
        String[] chars = Settings.i.input_chars.split(" ");

        // The left arrow passes true and the right arrow passes false to moveCursor.
        topRowBtnsList.add(getCharButton("←", new OnClickListener() {
            @Override
            public void onClick(View view) {
                EditorManager.nowEditor.moveCursor(true);
            }
        }));
        topRowBtnsList.add(getCharButton("→", new OnClickListener() {
            @Override
            public void onClick(View view) {
                EditorManager.nowEditor.moveCursor(false);
            }
        }));
        // Only one of the three insert branches can match, since fileType holds a single value, so
        // at most one insert button is added.
        if (fileType == Language.Type.HTML) {
            topRowBtnsList.add(getCharButton(R.string.insert, view -> {
                new AddClass(getContext(), EditorManager.nowEditor).show();
            }));
        }
        // The dialog's single list item is the string resource whose id is stored at
        // Vers.i.OaAdd[10][0], followed by the value at [10][1] in parentheses; choosing it
        // constructs AddCSS for the current editor.
        if (fileType == Language.Type.CSS) {
            topRowBtnsList.add(getCharButton(R.string.insert, view -> {
                Dl dialogWrapper = new Dl(getContext());
                dialogWrapper
                        .builder
                        .setTitle(R.string.insert)
                        .setItems(
                                new String[]{
                                        getContext().getString((int) Vers.i.OaAdd[10][0]) + "(" + Vers.i.OaAdd[10][1] + ")"
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new AddCSS(getContext(), EditorManager.nowEditor);
                                    }
                                }
                        );
                dialogWrapper.show();
            }));
        }
        // For JS the insert button hands Vers.i.OaAddJS to AddScript instead of opening a list.
        if (fileType == Language.Type.JS) {
            topRowBtnsList.add(getCharButton(R.string.insert, view -> {
                new AddScript(getContext(), Vers.i.OaAddJS);
            }));
        }
        // Opens a circular color wheel that starts at white, with density 12 and only a lightness
        // slider.
        topRowBtnsList.add(getCharButton(R.string.color, new OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder.with(getContext())
                        .setTitle(R.string.choose_color)
                        .initialColor(Color.WHITE)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .lightnessSliderOnly()
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int i) {
                                ChooseColor.convertToRGB(i, true);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i, Integer[] allColors) {
                                // `i` is the chosen color int; its converted text from ChooseColor
                                // is inserted at the caret only when OK is pressed.
                                EditorManager.nowEditor.insert(ChooseColor.convertToRGB(i, true));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .build()
                        .show();
            }
        }));
        // HTML, CSS and PHP files also get the style and file buttons; JS files do not.
        if (fileType == Language.Type.HTML ||
                fileType == Language.Type.CSS ||
                fileType == Language.Type.PHP) {
            topRowBtnsList.add(getCharButton(R.string.style, view -> {
                Dl dialogWrapper = new Dl(getContext());
                dialogWrapper
                        .builder
                        .setTitle(R.string.add_style);

                LinearLayout show_add_border_linear = new LinearLayout(getContext());
                show_add_border_linear.setPadding(Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10));
                StyleLayout styleLayout = new StyleLayout(getContext());
                styleLayout.build(0, null, -1, null);
                show_add_border_linear.addView(styleLayout);
                dialogWrapper.builder.setView(show_add_border_linear);

                // The inserted text is read from styleLayout.Acet when OK is pressed, so it
                // reflects whatever was built in the dialog.
                dialogWrapper.builder.setPositiveButton(R.string.insert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditorManager.nowEditor.insert(styleLayout.Acet.getText().toString());
                    }
                });

                dialogWrapper.show();
            }));
            // Lets the user pick a file, starting in the folder the explorer shows, and inserts
            // its path relative to the edited file, offering to copy it into the project first
            // when it lies outside.
            topRowBtnsList.add(getCharButton(R.string.file, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilePicker filePicker = new FilePicker(getContext(), EditorManager.activity.isNightMode);
                    filePicker.setForPickingFolder(false);
                    filePicker.setHomeFolder(ExplorerManager.explorerView.nowDirectoryFile);
                    filePicker.setOnSelectedListener((dialog, selectedFile) -> {
                        String filePath = selectedFile.getPath();
                        // Appending "/" keeps a sibling folder with a longer name from counting as
                        // inside: with project /p, /p2/a.css fails while /p/a.css passes.
                        if (filePath.startsWith(ExplorerManager.projectFile.getPath() + "/")) {
                            //Input Path
                            dialog.dismiss();
                            // The picker is dismissed first, then a path relative from the edited
                            // file to the chosen one is inserted.
                            EditorManager.nowEditor.insert(Utils.getRelativePath(EditorManager.nowEditingFile.getPath(), selectedFile.getPath()));
                        } else {
                            //Ask should import into project
                            Dl dw = new Dl(getContext());
                            // OK asks where to copy the file inside the project; "do not import"
                            // inserts a relative path to the file where it already is.
                            dw.builder
                                    .setTitle(R.string.file_not_in_proj)
                                    .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                                        //Select folder
                                        FilePicker filePicker1 = new FilePicker(getContext(), filePicker.isNightTheme());
                                        filePicker1.setForPickingFolder(true);
                                        filePicker1.setDialogTitle(getContext().getString(R.string.where_to_import));
                                        filePicker1.setHomeFolder(ExplorerManager.projectFile);
                                        filePicker1.setOnSelectedListener((dialog2, selectedFile2) -> {
                                            //Copy file
                                            File targetFile = new File(selectedFile2, selectedFile.getName());

                                            // Adding "/" to both sides lets the project root
                                            // itself pass (/p/ starts with /p/) while /p2 fails;
                                            // the pickers stay open after the toast.
                                            if (!(selectedFile2.getPath() + "/").startsWith(ExplorerManager.projectFile.getPath() + "/")) {
                                                Utils.toast(getContext(), R.string.only_project_child_file);
                                                return;
                                            }
                                            // An existing target only shows a toast and leaves
                                            // both pickers open, so nothing is overwritten and the
                                            // user can choose another folder.
                                            if (targetFile.exists()) {
                                                Utils.toast(getContext(), R.string.has_same_file);
                                            } else {
                                                // Both pickers close before copying; if the copy
                                                // throws, the error is shown and no path is
                                                // inserted.
                                                dialog2.dismiss();
                                                dialog.dismiss();
                                                try {
                                                    Utils.copyFile(selectedFile.getPath(), targetFile.getPath());
                                                } catch (Exception e) {
                                                    Utils.showError(getContext(), e);
                                                    return;
                                                }
                                                // The explorer is refreshed only when the copy
                                                // landed in the folder it is currently showing.
                                                if (selectedFile2.getPath().equals(ExplorerManager.explorerView.nowDirectoryFile.getPath())) {
                                                    ExplorerManager.explorerView.refresh();
                                                }
                                                //Input it
                                                EditorManager.nowEditor.insert(Utils.getRelativePath(EditorManager.nowEditingFile.getPath(), targetFile.getPath()));
                                            }
                                        });
                                        filePicker1.show();
                                    })
                                    .setNegativeButton(R.string.do_not_import, (dialog1, which) -> {
                                        dialog.dismiss();

                                        EditorManager.nowEditor.insert(Utils.getRelativePath(EditorManager.nowEditingFile.getPath(), selectedFile.getPath()));
                                    });
                            dw.show();
                        }
                    });
                    filePicker.show();
                }
            }));
        }
        // Buttons appear in list order: the two arrows, the insert button if any, color, then
        // style and file.
        for (CharButton btn :
                topRowBtnsList) {
            topRow.addView(btn);
        }
        // The new color is chosen from the visibility before the toggle: a visible top row is
        // about to hide, so the default color returns, otherwise the button turns blue to mark the
        // row as open.
        bottomScrollRow.addView(getCharButton(getContext().getString(R.string.functions), view -> {
            ((CharButton) view).setTextColor(
                    topScrollView.getVisibility() == VISIBLE ?
                            ContextCompat.getColor(getContext(), R.color.opposition)
                            :
                            Color.parseColor("#335FFF")
            );

            topScrollView.setVisibility(
                    topScrollView.getVisibility() == VISIBLE ? View.GONE : View.VISIBLE
            );
            // line2 is toggled on its own, but it starts GONE like topScrollView, so the two stay
            // in step.
            line2.setVisibility(
                    line2.getVisibility() == VISIBLE ? View.GONE : View.VISIBLE
            );
        }));
        // The tab key inserts four spaces rather than a tab character.
        bottomScrollRow.addView(getCharButton("↹", v -> {
            //Add 4 spaces
            EditorManager.nowEditor.insert("    ");
        }));
        for (int i = 0; i < chars.length; i++) {
            // The loop index is copied into a final local so the lambda can capture it.
            final int index = i;
            bottomScrollRow.addView(getCharButton(chars[index], view -> {
                        // Opening characters insert their pair and move the caret back one place,
                        // so "(" yields "()" with the caret between them; anything else, including
                        // ")" or "{{", is inserted as typed.
                        String[][] bracketsFind = new String[][]{
                                new String[]{"{", "{}"},
                                new String[]{"(", "()"},
                                new String[]{"[", "[]"},
                                new String[]{"\"", "\"\""},
                                new String[]{"'", "''"},
                                new String[]{"`", "``"},
                        };
                        boolean handled = false;
                        for (String[] values : bracketsFind) {
                            if (chars[index].equals(values[0])) {
                                EditorManager.nowEditor.insert(values[1]);
                                EditorManager.nowEditor.moveCaretLeft();

                                handled = true;
                                break;
                            }
                        }
                        if (!handled) {
                            EditorManager.nowEditor.insert(chars[index]);
                        }
                    }
            ));
        }//end for
    }

    /**
     * A 45dp-tall text button with a ripple background, 12dp side padding and 16sp centered text.
     */
    private class CharButton extends AppCompatTextView {


        public CharButton(Context context) {
            super(context);
            setBackground(AppCompatResources.getDrawable(context, R.drawable.ripple_dark));
            // LinearLayout params match the two rows that hold these buttons.
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(getContext(), 45)));
            setPadding(Utils.dp2px(getContext(), 12), 0, Utils.dp2px(getContext(), 12), 0);
            setTextSize(16);
            setGravity(Gravity.CENTER);
            setTextColor(ContextCompat.getColor(getContext(), R.color.activityForeground));
        }
    }
}
