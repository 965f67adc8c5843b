/*
 * Stand-in for TextWarrior's textwarrior.common.Language (the TextWarrior editor library is not
 * served by any Maven registry). Only the language type enum is used by the app.
 */
package textwarrior.common;

public class Language {
    /** The languages the editor knows; TEXT is plain text. */
    public enum Type {
        HTML, JS, CSS, PHP, XML, JSON, TEXT
    }
}
