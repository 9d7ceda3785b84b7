/*
 * Maps each DocumentCategory to its Android string and drawable resource ids, and turns titles
 * into text with a Context. title and titleScreen both format their string with titleResArgs,
 * resolving each argument id to a string first. titleScreenRes falls back to titleRes for
 * categories with no screen-specific string, and subcategoryName falls back to titleScreen.
 * descriptionRes covers only three categories and throws for the rest.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R

/**
 * The when has no else branch, so any new DocumentCategory constant must be given a title string
 * here before the code compiles.
 */
val DocumentCategory.titleRes: Int
  @StringRes get() =
    when (this) {
      DocumentCategory.INSURANCE -> R.string.glovebox_category_title_insurance
      DocumentCategory.RECEIPT -> R.string.glovebox_category_title_receipt
      DocumentCategory.GAS -> R.string.glovebox_receipt_gas
      DocumentCategory.PARKING -> R.string.glovebox_receipt_parking
      DocumentCategory.MAINTENANCE -> R.string.glovebox_receipt_maintenance
      DocumentCategory.ROADSIDE_ASSISTANCE -> R.string.glovebox_receipt_roadside_assistance
      DocumentCategory.OTHER_RECEIPT -> R.string.glovebox_receipt_other
      DocumentCategory.OTHER -> R.string.glovebox_category_title_other_document
      DocumentCategory.VEHICLE_REGISTRATION -> R.string.glovebox_other_vehicle_registration
      DocumentCategory.OTHER_DOCUMENT -> R.string.glovebox_other_other
    }

/**
 * Each id in titleResArgs is resolved to a string and spread in as a format argument. With the
 * current empty array this equals getString(titleRes).
 */
fun DocumentCategory.title(context: Context): String =
  context.getString(
    titleRes,
    *titleResArgs
      .map(context::getString)
      .toTypedArray()
  )

/**
 * INSURANCE and VEHICLE_REGISTRATION reach the else branch and reuse their list title from
 * titleRes.
 */
val DocumentCategory.titleScreenRes: Int
  @StringRes get() =
    when (this) {
      DocumentCategory.RECEIPT -> R.string.glovebox_category_title_receipt_alt
      DocumentCategory.OTHER,
      DocumentCategory.OTHER_DOCUMENT -> R.string.glovebox_category_title_other_document_alt
      DocumentCategory.GAS -> R.string.glovebox_receipt_title_gas
      DocumentCategory.PARKING -> R.string.glovebox_receipt_title_parking
      DocumentCategory.MAINTENANCE -> R.string.glovebox_receipt_title_maintenance
      DocumentCategory.OTHER_RECEIPT -> R.string.glovebox_receipt_title_general
      DocumentCategory.ROADSIDE_ASSISTANCE -> R.string.glovebox_receipt_title_roadside_assistance
      else -> titleRes
    }

fun DocumentCategory.titleScreen(context: Context): String =
  context.getString(
    titleScreenRes,
    *titleResArgs
      .map(context::getString)
      .toTypedArray()
  )

/**
 * The when on ordinal has only an else branch, so every category returns the same title string.
 */
@StringRes fun DocumentCategory.subcategoryScreenTitle(): Int =
  when (ordinal) {
    else -> R.string.glovebox_select_subcategory_type_title
  }

/**
 * OTHER and OTHER_DOCUMENT get their own subcategory label. Every other category uses its screen
 * title, so GAS yields glovebox_receipt_title_gas.
 */
fun DocumentCategory.subcategoryName(context: Context): String =
  when (this) {
    DocumentCategory.OTHER,
    DocumentCategory.OTHER_DOCUMENT -> context.getString(R.string.glovebox_subcategory_title_other_document)
    else -> titleScreen(context)
  }

/**
 * The when is exhaustive with no else, so a new category needs an icon here. OTHER_RECEIPT shares
 * RECEIPT's drawable, and OTHER shares OTHER_DOCUMENT's.
 */
val DocumentCategory.iconRes: Int
  @DrawableRes get() =
    when (this) {
      DocumentCategory.INSURANCE -> R.drawable.ic_glovebox_document_insurance
      DocumentCategory.RECEIPT -> R.drawable.ic_receipt_black_24dp
      DocumentCategory.GAS -> R.drawable.ic_glovebox_receipt_gas
      DocumentCategory.PARKING -> R.drawable.ic_glovebox_receipt_parking
      DocumentCategory.MAINTENANCE -> R.drawable.ic_glovebox_receipt_maintenance
      DocumentCategory.ROADSIDE_ASSISTANCE -> R.drawable.ic_glovebox_receipt_roadside_assistance
      DocumentCategory.OTHER_RECEIPT -> R.drawable.ic_receipt_black_24dp
      DocumentCategory.VEHICLE_REGISTRATION -> R.drawable.ic_car
      DocumentCategory.OTHER -> R.drawable.ic_description_black_24dp
      DocumentCategory.OTHER_DOCUMENT -> R.drawable.ic_description_black_24dp
    }

/**
 * Only INSURANCE, RECEIPT and OTHER have descriptions. Any other category, such as GAS, throws
 * IllegalStateException with the category name, so callers must limit themselves to these three.
 */
val DocumentCategory.descriptionRes: Int
  @StringRes get() =
    when (this) {
      DocumentCategory.INSURANCE -> R.string.glovebox_description_insurance
      DocumentCategory.RECEIPT -> R.string.glovebox_description_receipts
      DocumentCategory.OTHER -> R.string.glovebox_description_other_docs
      else -> throw IllegalStateException("Missing description for [$name] document category")
    }

/**
 * This is always empty, so title and titleScreen pass no format arguments.
 */
val DocumentCategory.titleResArgs: IntArray
  get() = intArrayOf()
