/*
 * Extension helpers that decide, for a DocumentMenuItem, whether it can be edited, which title
 * string and icon drawable to show, and which placeholder string to use. Most of them switch on
 * the item's type, while the two placeholder properties check its runtime class instead. The
 * display variants handle a few types themselves and hand every other type to the matching edit
 * variant, so changes to the edit mapping also change display for those types.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import android.content.Context

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.iconRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentPhotoMenuItem

import java.util.Currency
import java.util.Locale

/**
 * The when has no else branch, so every DocumentMenuItemType must be placed in one of the two
 * groups.
 */
fun DocumentMenuItem.isEditable(): Boolean {
  return when (type) {
    // These three types are read-only; every other type, PHOTO included, reports true.
    DocumentMenuItemType.RECEIPT_TYPE,
    DocumentMenuItemType.DATE_ADDED,
    DocumentMenuItemType.VEHICLE,
    -> false

    DocumentMenuItemType.CARRIER,
    DocumentMenuItemType.POLICY_NUMBER,
    DocumentMenuItemType.PHONE_NUMBER,
    DocumentMenuItemType.EFFECTIVE_DATE,
    DocumentMenuItemType.EXPIRATION_DATE,
    DocumentMenuItemType.DOCUMENT_NAME,
    DocumentMenuItemType.MERCHANT,
    DocumentMenuItemType.TOTAL_COST,
    DocumentMenuItemType.ISSUE_DATE,
    DocumentMenuItemType.ID_NUMBER,
    DocumentMenuItemType.FEE,
    DocumentMenuItemType.NOTES,
    DocumentMenuItemType.PHOTO,
    -> true
  }
}

/**
 * Only PHOTO has no title, so callers must handle null for photo items.
 */
fun DocumentMenuItem.getEditTitle(context: Context): String? = when (type) {
  DocumentMenuItemType.CARRIER -> context.getString(R.string.glovebox_carrier)
  DocumentMenuItemType.POLICY_NUMBER -> context.getString(R.string.glovebox_policy_number)
  DocumentMenuItemType.PHONE_NUMBER -> context.getString(R.string.glovebox_phone_number)
  DocumentMenuItemType.EFFECTIVE_DATE -> context.getString(R.string.glovebox_effective)
  DocumentMenuItemType.EXPIRATION_DATE -> context.getString(R.string.glovebox_expiration)
  DocumentMenuItemType.DOCUMENT_NAME -> context.getString(R.string.glovebox_document_name)
  DocumentMenuItemType.RECEIPT_TYPE -> context.getString(R.string.glovebox_document_type)
  DocumentMenuItemType.MERCHANT -> context.getString(R.string.glovebox_merchant)
  DocumentMenuItemType.TOTAL_COST -> {
    // Currency.getInstance(Locale) throws IllegalArgumentException when the default locale's
    // country has no ISO currency, for example a locale with no country set, and "$" is used then.
    // A default of Locale.US gives "$" and Locale.GERMANY gives "€", and either is formatted into
    // the title string.
    val currencySymbol = try {
      Currency.getInstance(Locale.getDefault()).symbol
    } catch (e: IllegalArgumentException) {
      "$"
    }
    context.getString(R.string.glovebox_total_cost, currencySymbol)
  }

  DocumentMenuItemType.ISSUE_DATE -> context.getString(R.string.glovebox_date)
  DocumentMenuItemType.VEHICLE -> context.getString(R.string.glovebox_vehicle)
  DocumentMenuItemType.DATE_ADDED -> context.getString(R.string.glovebox_date_added)
  DocumentMenuItemType.ID_NUMBER -> context.getString(R.string.glovebox_id_number)
  // Uses the same currency-symbol lookup and "$" fallback as TOTAL_COST.
  DocumentMenuItemType.FEE -> {
    val currencySymbol = try {
      Currency.getInstance(Locale.getDefault()).symbol
    } catch (e: IllegalArgumentException) {
      "$"
    }
    context.getString(R.string.glovebox_fee, currencySymbol)
  }

  DocumentMenuItemType.NOTES -> context.getString(R.string.glovebox_notes)
  DocumentMenuItemType.PHOTO -> null
}

/**
 * Only these four types get a display title that differs from getEditTitle's choice, and ID_NUMBER
 * resolves to the same string either way. PHOTO falls through and still yields null.
 */
fun DocumentMenuItem.getDisplayTitle(context: Context): String? = when (type) {
  DocumentMenuItemType.TOTAL_COST -> context.getString(R.string.glovebox_cost)
  DocumentMenuItemType.POLICY_NUMBER -> context.getString(R.string.glovebox_policy_number_sharp)
  DocumentMenuItemType.PHONE_NUMBER -> context.getString(R.string.glovebox_contact)
  DocumentMenuItemType.ID_NUMBER -> context.getString(R.string.glovebox_id_number)
  else -> getEditTitle(context)
}

/**
 * DOCUMENT_NAME takes its icon from the document's category, so it is the only result that depends
 * on the category argument.
 */
fun DocumentMenuItem.editIconRes(category: DocumentCategory): Int = when (type) {
  DocumentMenuItemType.CARRIER -> R.drawable.ic_glovebox_document_insurance
  DocumentMenuItemType.POLICY_NUMBER,
  DocumentMenuItemType.ID_NUMBER,
  -> R.drawable.ic_glovebox_license_plate_number

  DocumentMenuItemType.PHONE_NUMBER -> R.drawable.ic_phone_black_24dp
  DocumentMenuItemType.EFFECTIVE_DATE,
  DocumentMenuItemType.EXPIRATION_DATE,
  DocumentMenuItemType.ISSUE_DATE,
  DocumentMenuItemType.DATE_ADDED,
  -> R.drawable.ic_date_range_black_24dp

  DocumentMenuItemType.DOCUMENT_NAME -> category.iconRes
  DocumentMenuItemType.RECEIPT_TYPE -> R.drawable.ic_glovebox_receipt_type
  DocumentMenuItemType.MERCHANT -> R.drawable.ic_glovebox_receipt_merchant
  DocumentMenuItemType.TOTAL_COST,
  DocumentMenuItemType.FEE,
  -> R.drawable.ic_glovebox_receipt_total

  DocumentMenuItemType.VEHICLE -> R.drawable.ic_glovebox_document_vehicle_registration
  DocumentMenuItemType.NOTES -> R.drawable.ic_glovebox_receipt_notes
  // 0 is not a valid Android resource id, so photo items get no icon.
  DocumentMenuItemType.PHOTO -> 0
}

fun DocumentMenuItem.displayIconRes(category: DocumentCategory): Int = when (type) {
  DocumentMenuItemType.CARRIER -> R.drawable.ic_glovebox_document_insurance
  else -> editIconRes(category)
}

/**
 * The result depends on whether the item is a DocumentPhotoMenuItem, not on its type field. Photo
 * items get 0 and every other item gets the no-data string.
 */
val DocumentMenuItem.editPlaceholder: Int
  get() = if (this is DocumentPhotoMenuItem) {
    0
  } else {
    R.string.glovebox_no_data
  }

val DocumentMenuItem.displayPlaceholder: Int
  get() = if (this is DocumentPhotoMenuItem) {
    0
  } else {
    R.string.glovebox_no_data
  }
