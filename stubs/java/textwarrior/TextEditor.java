/*
 * Stand-in for TextWarrior's textwarrior.TextEditor (the TextWarrior editor library is not served
 * by any Maven registry): an editable code text widget built on EditText, with the members the app
 * calls: undo / redo, format (re-indent by nesting), insert, caret / row / selection members,
 * gotoLine, and find / replace for the editor's find-and-replace bar.
 */
package textwarrior;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.Deque;

import textwarrior.common.Language;

public class TextEditor extends EditText {

    public enum Themes {
        DARK, LIGHT
    }

    public interface OnSelectionChangedListener {
        /** active is true while text is selected; selStart <= selEnd. */
        void onSelectionChanged(boolean active, int selStart, int selEnd);
    }

    /** The document: row lookups over the current text. */
    public final DocumentProvider _hDoc;
    /** Offset of the caret (the moving end of a selection). */
    public int _caretPosition;
    /** Start and end offsets of the selection (equal to the caret when nothing is selected). */
    public int _selectionAnchor;
    public int _selectionEdge;

    private final Language.Type language;
    private onTextChangeEvent event;
    private OnSelectionChangedListener selectionListener;
    // null while EditText's own constructor runs (it calls setText before these are assigned)
    private final Deque<Edit> undoStack = new ArrayDeque<>();
    private final Deque<Edit> redoStack = new ArrayDeque<>();
    private boolean isApplyingHistory = false;
    private String removedText;

    /** One change of the text: at start, removed was replaced by inserted. */
    private static class Edit {
        final int start;
        final String removed;
        final String inserted;

        Edit(int start, String removed, String inserted) {
            this.start = start;
            this.removed = removed;
            this.inserted = inserted;
        }
    }

    public TextEditor(Context context, Language.Type language, Themes theme) {
        super(context);
        this.language = language;
        _hDoc = new DocumentProvider(this);
        setTypeface(Typeface.MONOSPACE);
        setTextSize(14);
        setGravity(Gravity.TOP | Gravity.START);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setHorizontallyScrolling(true);
        setBackgroundColor(theme == Themes.DARK ? 0xFF1E1E1E : 0xFFFFFFFF);
        setTextColor(theme == Themes.DARK ? 0xFFD4D4D4 : 0xFF202020);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isApplyingHistory) removedText = s.subSequence(start, start + count).toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isApplyingHistory) {
                    undoStack.push(new Edit(start, removedText, s.subSequence(start, start + count).toString()));
                    redoStack.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (event != null) event.onChange();
            }
        });
    }

    /** A new text starts a new history. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (undoStack != null) {
            undoStack.clear();
            redoStack.clear();
        }
    }

    public void setEvent(onTextChangeEvent event) {
        this.event = event;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public String getString() {
        return getText().toString();
    }

    public int getCaretPosition() {
        return _caretPosition;
    }

    public int getCaretRow() {
        return _hDoc.findRowNumber(_caretPosition);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        _caretPosition = selEnd;
        _selectionAnchor = Math.min(selStart, selEnd);
        _selectionEdge = Math.max(selStart, selEnd);
        if (selectionListener != null)
            selectionListener.onSelectionChanged(selStart != selEnd, _selectionAnchor, _selectionEdge);
    }

    /** Replaces the selection (or inserts at the caret) and puts the caret after the new text. */
    public void insert(String text) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0) start = end = length();
        getText().replace(start, end, text);
        setSelection(start + text.length());
    }

    /** Moves the caret to offset i, kept inside the text. */
    public void moveCaret(int i) {
        setSelection(Math.max(0, Math.min(i, length())));
    }

    public void moveCaretLeft() {
        moveCaret(_caretPosition - 1);
    }

    /** Puts the caret at the start of line (1-based), kept inside the text's lines. */
    public void gotoLine(int line) {
        int row = Math.max(0, Math.min(line - 1, _hDoc.getRowCount() - 1));
        moveCaret(_hDoc.getRowOffset(row));
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        Edit edit = undoStack.pop();
        applyHistory(edit.start, edit.inserted.length(), edit.removed);
        redoStack.push(edit);
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        Edit edit = redoStack.pop();
        applyHistory(edit.start, edit.removed.length(), edit.inserted);
        undoStack.push(edit);
    }

    private void applyHistory(int start, int length, String text) {
        isApplyingHistory = true;
        try {
            getText().replace(start, start + length, text);
        } finally {
            isApplyingHistory = false;
        }
        moveCaret(start + text.length());
    }

    /** Re-indents the whole text by its nesting (one undoable change); the caret keeps its row. */
    public void format() {
        String text = getString();
        String formatted = CodeFormatter.format(text, language);
        if (formatted.equals(text)) return;
        int row = getCaretRow();
        getText().replace(0, length(), formatted);
        moveCaret(_hDoc.getRowOffset(row));
    }

    /**
     * Selects the next match of what after the caret, wrapping to the start; false when the text
     * holds none.
     */
    public boolean findNext(String what) {
        if (what.isEmpty()) return false;
        String text = getString();
        int index = text.indexOf(what, Math.max(getSelectionStart(), getSelectionEnd()));
        if (index == -1) index = text.indexOf(what);
        if (index == -1) return false;
        setSelection(index, index + what.length());
        return true;
    }

    /** Replaces every match of what with replacement (one undoable change); returns the count. */
    public int replaceAll(String what, String replacement) {
        if (what.isEmpty()) return 0;
        String text = getString();
        int count = 0;
        for (int i = text.indexOf(what); i != -1; i = text.indexOf(what, i + what.length())) count++;
        if (count == 0) return 0;
        int caret = _caretPosition;
        getText().replace(0, length(), text.replace(what, replacement));
        moveCaret(caret);
        return count;
    }
}
