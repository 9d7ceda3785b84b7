/*
 * Lists the export formats, each keyed by its file extension, so XLS uses "xlsx".
 */
package io.moj.mobile.android.motion.data.model

enum class ExportFormat(val key: String) {
    XLS("xlsx"),
    CSV("csv"),
    PDF("pdf")
}
