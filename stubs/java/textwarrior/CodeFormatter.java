/*
 * Part of the stand-in for TextWarrior's textwarrior.TextEditor (not served by any Maven
 * registry): the re-indenting behind TextEditor.format().
 */
package textwarrior;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import textwarrior.common.Language;

/**
 * Re-indents text by its nesting: braces, brackets and parentheses in code (CSS, JS, JSON, the
 * PHP parts of a PHP file, HTML's script and style elements), and elements in markup (HTML, XML,
 * the HTML parts of a PHP file). Strings and comments do not count. A line starting inside a
 * multi-line string is kept as it is.
 */
final class CodeFormatter {
    private static final String INDENT = "    ";
    private static final Set<String> VOID_TAGS = new HashSet<>(Arrays.asList("area", "base", "br", "col",
            "embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"));

    private final Language.Type language;
    private final boolean isHtml; // HTML or the markup of PHP: void elements, script and style
    private int level = 0;
    private boolean inCode;
    private boolean inPhpCode;
    private String rawEndTag;     // "</script" or "</style" while inside that element
    private char stringQuote = 0;
    private boolean inBlockComment;
    private boolean inMarkupComment;
    private boolean inTag;
    private char tagQuote = 0;
    private char lastTagChar = 0;
    private String tagName;
    private boolean tagClosing;
    private boolean tagNesting;
    private int lineIndent;
    private boolean lineHasContent;

    private CodeFormatter(Language.Type language) {
        this.language = language;
        isHtml = language == Language.Type.HTML || language == Language.Type.PHP;
        inCode = language == Language.Type.CSS || language == Language.Type.JS || language == Language.Type.JSON;
    }

    static String format(String text, Language.Type language) {
        if (language == Language.Type.TEXT) return text;
        return new CodeFormatter(language).run(text);
    }

    private String run(String text) {
        String[] lines = text.split("\n", -1);
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            boolean keep = stringQuote != 0 || tagQuote != 0;
            boolean startsInComment = inBlockComment;
            String trimmed = trim(line);
            lineIndent = level + (inTag ? 1 : 0);
            lineHasContent = false;
            scan(trimmed);
            // quotes other than ` end with their line unless it is continued with a backslash
            if ((stringQuote == '"' || stringQuote == '\'') && !trimmed.endsWith("\\")) stringQuote = 0;
            if (n > 0) out.append('\n');
            if (keep) {
                out.append(line);
            } else if (!trimmed.isEmpty()) {
                for (int i = 0; i < Math.max(0, lineIndent); i++) out.append(INDENT);
                if (startsInComment && trimmed.startsWith("*")) out.append(' ');
                out.append(trimmed);
            }
        }
        return out.toString();
    }

    private static String trim(String s) {
        int start = 0, end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) start++;
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.substring(start, end);
    }

    private void content() {
        lineHasContent = true;
    }

    private void open() {
        content();
        level++;
    }

    private void close() {
        level = Math.max(0, level - 1);
        if (!lineHasContent) lineIndent = Math.min(lineIndent, level);
    }

    private void scan(String line) {
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (inBlockComment) {
                int end = line.indexOf("*/", i);
                if (end == -1) return;
                inBlockComment = false;
                i = end + 2;
            } else if (inMarkupComment) {
                int end = line.indexOf("-->", i);
                if (end == -1) return;
                inMarkupComment = false;
                i = end + 3;
            } else if (stringQuote != 0) {
                if (c == '\\') i += 2;
                else {
                    if (c == stringQuote) stringQuote = 0;
                    i++;
                }
            } else if (inTag) {
                if (tagQuote != 0) {
                    if (c == tagQuote) tagQuote = 0;
                } else if (c == '"' || c == '\'') {
                    tagQuote = c;
                } else if (c == '>') {
                    endTag(lastTagChar == '/' || lastTagChar == '?');
                } else if (!Character.isWhitespace(c)) {
                    lastTagChar = c;
                }
                i++;
            } else if (inCode) {
                i = scanCode(line, i);
            } else {
                i = scanMarkup(line, i);
            }
        }
    }

    private int scanCode(String line, int i) {
        char c = line.charAt(i);
        char next = i + 1 < line.length() ? line.charAt(i + 1) : 0;
        if (rawEndTag != null && line.regionMatches(true, i, rawEndTag, 0, rawEndTag.length())) {
            inCode = false;
            rawEndTag = null;
            return i;
        }
        if (inPhpCode && c == '?' && next == '>') {
            inCode = false;
            inPhpCode = false;
            content();
            return i + 2;
        }
        boolean isCss = language == Language.Type.CSS || "</style".equals(rawEndTag);
        if (c == '/' && next == '*') {
            inBlockComment = true;
            content();
            return i + 2;
        }
        if ((c == '/' && next == '/' && !isCss) || (c == '#' && inPhpCode)) {
            content();
            return line.length();
        }
        if (c == '"' || c == '\'' || c == '`') {
            stringQuote = c;
            content();
        } else if (c == '{' || c == '[' || c == '(') {
            open();
        } else if (c == '}' || c == ']' || c == ')') {
            close();
        } else if (!Character.isWhitespace(c)) {
            content();
        }
        return i + 1;
    }

    private int scanMarkup(String line, int i) {
        char c = line.charAt(i);
        char next = i + 1 < line.length() ? line.charAt(i + 1) : 0;
        if (line.startsWith("<!--", i)) {
            inMarkupComment = true;
            content();
            return i + 4;
        }
        if (language == Language.Type.PHP && c == '<' && next == '?') {
            inCode = true;
            inPhpCode = true;
            content();
            return line.regionMatches(true, i, "<?php", 0, 5) ? i + 5 : i + 2;
        }
        if (c == '<' && (next == '!' || next == '?')) { // declaration, processing instruction
            startTag(null, false, false);
            return i + 2;
        }
        if (c == '<' && next == '/') {
            int end = nameEnd(line, i + 2);
            close();
            startTag(line.substring(i + 2, end), true, false);
            return end;
        }
        if (c == '<' && Character.isLetter(next)) {
            int end = nameEnd(line, i + 1);
            content();
            startTag(line.substring(i + 1, end), false, true);
            return end;
        }
        if (!Character.isWhitespace(c)) content();
        return i + 1;
    }

    private static int nameEnd(String line, int i) {
        while (i < line.length() && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != '>'
                && line.charAt(i) != '/') i++;
        return i;
    }

    private void startTag(String name, boolean closing, boolean nesting) {
        content();
        inTag = true;
        tagName = name;
        tagClosing = closing;
        tagNesting = nesting;
        lastTagChar = 0;
    }

    private void endTag(boolean selfClosing) {
        inTag = false;
        if (tagClosing || !tagNesting || selfClosing) return;
        String name = isHtml ? tagName.toLowerCase(Locale.ROOT) : tagName;
        if (isHtml && VOID_TAGS.contains(name)) return;
        level++;
        if (isHtml && (name.equals("script") || name.equals("style"))) {
            inCode = true;
            rawEndTag = "</" + name;
        }
    }
}
