/*
 * Wraps the text editor with a starting text, a language mode, a dark or light theme picked from a
 * flag, and a change callback set on construction.
 */
package com.syvemex.codeeditor

import android.content.Context
import textwarrior.TextEditor
import textwarrior.common.Language
import textwarrior.onTextChangeEvent

open class CodeEditor(
	code: String,
	mode: Language.Type,
	context: Context,
	isDark: Boolean,
	onChange: onTextChangeEvent
) : TextEditor(
	context,
	mode,
	if (isDark) TextEditor.Themes.DARK else TextEditor.Themes.LIGHT
) {
	
	init {
		setText(code)
		setEvent(onChange)
	}
	
	fun moveCursor(directionLeft: Boolean) {
		// Steps one position from _caretPosition; bounds are not checked here.
		moveCaret(_caretPosition + (if (directionLeft) -1 else 1))
	}
	
}
