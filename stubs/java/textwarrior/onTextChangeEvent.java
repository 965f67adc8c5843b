/*
 * Stand-in for TextWarrior's textwarrior.onTextChangeEvent (not served by any Maven registry):
 * called after every change of the editor's text.
 */
package textwarrior;

public interface onTextChangeEvent {
    void onChange();
}
