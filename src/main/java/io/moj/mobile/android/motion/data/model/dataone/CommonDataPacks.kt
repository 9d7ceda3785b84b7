package io.moj.mobile.android.motion.data.model.dataone

/**
 * The decoder's common data packs: no pack is requested, so it carries no fields.
 */
class CommonDataPacks
