/*
 * A full-size code editor view that reports the caret or selection in the toolbar subtitle and
 * offers a dialog to jump to a typed line. The selection listener is registered once at
 * construction and updates the subtitle on every selection change; jumpToLine's OK handler parses
 * the entry and passes it to gotoLine.
 */
package com.syvemex.hopweb.w

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.syvemex.codeeditor.CodeEditor
import com.syvemex.hopweb.EditorManager
import com.syvemex.hopweb.R
import com.syvemex.hopweb.w.base.NumLayout

import textwarrior.common.Language
import textwarrior.onTextChangeEvent

class Editor(
    private val code: String, private val mode: Language.Type,
    context: Context, private val isDark: Boolean, private val onChange: onTextChangeEvent
) : CodeEditor(code, mode, context, isDark, onChange)
{
    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Toolbar subtitle shows "row:column" for a caret, or the selection size otherwise
        setOnSelectionChangedListener { _, start, end ->
           if (start==end){
               // Rows are zero-based, so one is added. The column is the caret offset minus its
               // row's start offset, plus one: caret 15 on row 2, which starts at 10, shows "3:6".
               EditorManager.toolbar.subtitle=(caretRow+1).toString()+":"+(caretPosition-_hDoc.getRowOffset(caretRow)+1)
           }else{
               // The row count runs from the anchor's row to the edge's row inclusive, so a
               // selection inside one row reports 1.
               EditorManager.toolbar.subtitle= context.getString(R.string.selected_text,end-start,_hDoc.findRowNumber(_selectionEdge)-_hDoc.findRowNumber(_selectionAnchor)+1)
           }
        }
    }

    fun jumpToLine(){
        val layout = NumLayout(context)
        layout.build(false, View.NO_ID, null, R.string.line_number, null)
        val dl= Dl(context)
        dl.builder.setTitle(R.string.skip_line)
        dl.builder.setView(layout)
        dl.builder.setPositiveButton(android.R.string.ok){ _, _ ->
            val text = layout.getText("$")
            // Nothing is jumped to when the field yields null or a number past Int range.
            if (text!=null){
                text.toIntOrNull()?.let { gotoLine(it) }
            }
        }
        dl.show()
    }
}
