/*
 * The kinds of entry the list tells apart, each with its own icon.
 */
package com.syvemex.filepicker

enum class FileType {
    FILE,
    IMAGE,
    FOLDER
}
