/*
 * Models a two-level category tree in which some constants name a parent. The helpers find roots,
 * children and enabled entries by scanning values() in declaration order.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.Context

enum class DocumentCategory(
    val parent: DocumentCategory? = null
) {
    INSURANCE,

    RECEIPT,
    GAS(RECEIPT),
    PARKING(RECEIPT),
    MAINTENANCE(RECEIPT),
    ROADSIDE_ASSISTANCE(RECEIPT),
    OTHER_RECEIPT(RECEIPT),

    OTHER,
    VEHICLE_REGISTRATION(OTHER),
    OTHER_DOCUMENT(OTHER);

    companion object {}
}

/**
 * Linear scan over all constants; true for RECEIPT and OTHER.
 */
val DocumentCategory.hasSubcategories: Boolean
  get() = DocumentCategory.values().any { it.parent == this }

fun DocumentCategory.isRoot(): Boolean =
  parent == null

/**
 * Follows parent links upward, e.g. GAS goes to RECEIPT. The !! relies on the loop running only
 * while parent is non-null.
 */
fun DocumentCategory.root(): DocumentCategory {
  var it: DocumentCategory = this

  while (!it.isRoot()) {
    it = it.parent!!
  }

  return it
}

/**
 * ROADSIDE_ASSISTANCE is the only disabled case.
 */
fun DocumentCategory.isEnabled(context: Context): Boolean =
  when (this) {
    DocumentCategory.ROADSIDE_ASSISTANCE ->
      false

    else -> true
  }

/**
 * Gives INSURANCE, RECEIPT and OTHER, in declaration order.
 */
fun DocumentCategory.Companion.enabledCategories(context: Context): List<DocumentCategory> =
  DocumentCategory
    .values()
    .filter { it.isRoot() }
    .filter { it.isEnabled(context) }

/**
 * For RECEIPT this gives GAS, PARKING, MAINTENANCE and OTHER_RECEIPT.
 */
fun DocumentCategory.enabledSubcategories(context: Context): List<DocumentCategory> =
  DocumentCategory
    .values()
    .filter { it.parent == this }
    .filter { it.isEnabled(context) }
