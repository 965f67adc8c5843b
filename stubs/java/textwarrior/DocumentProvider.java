/*
 * Stand-in for TextWarrior's document model (textwarrior.common.DocumentProvider, not served by
 * any Maven registry): row lookups over the text of a TextEditor. Rows are the text's lines.
 */
package textwarrior;

public class DocumentProvider {
    private final TextEditor editor;

    public DocumentProvider(TextEditor editor) {
        this.editor = editor;
    }

    /** Offset of the first character of row (0-based); past the last row gives the text length. */
    public int getRowOffset(int row) {
        String text = editor.getString();
        int offset = 0;
        for (int i = 0; i < row; i++) {
            int next = text.indexOf('\n', offset);
            if (next == -1) return text.length();
            offset = next + 1;
        }
        return offset;
    }

    /** Row (0-based) that holds the character at offset. */
    public int findRowNumber(int offset) {
        String text = editor.getString();
        int end = Math.min(Math.max(offset, 0), text.length());
        int row = 0;
        for (int i = 0; i < end; i++) {
            if (text.charAt(i) == '\n') row++;
        }
        return row;
    }

    public int getRowCount() {
        return findRowNumber(editor.getString().length()) + 1;
    }
}
