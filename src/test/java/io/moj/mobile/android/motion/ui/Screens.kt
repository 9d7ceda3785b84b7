package io.moj.mobile.android.motion.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.waitFor
import java.io.File

/** Saves a picture of the screen, the activity's window as drawn, to target/screens/<name>.png, and returns it. */
fun Activity.saveScreen(name: String): Bitmap = window.decorView.saveWindow(name)

/** The screen's picture, and in it the colour half-way across at the view's middle: what its words are read against. */
fun Activity.colourBeside(view: View, name: String): Int {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    return saveScreen(name).getPixel(window.decorView.width / 2, at[1] + view.height / 2)
}

/** Home's overview grid, laid out in place: the tile with that title, once it shows. */
fun Activity.overviewTile(title: String): View = waitFor {
    findViewById<RecyclerView>(R.id.car_overview_menu)?.let { grid ->
        grid.measure(0, 0); grid.layout(0, 0, 1000, 3000)
        (0 until grid.childCount).map { grid.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.item_decorated_title)?.text == title }
    }
}

/** The view as it draws itself, apart from its window. */
fun View.drawn(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

/** A dialog's own window, which the activity's picture leaves out. */
fun Dialog.saveScreen(name: String): Bitmap = window!!.decorView.saveWindow(name)

private fun View.saveWindow(name: String): Bitmap {
    val root = this
    if (root.width == 0) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    // the window's own background is not part of the view tree: paint it as the theme's light one
    Canvas(bitmap).apply { drawColor(Color.WHITE); root.draw(this) }
    val dir = File(System.getProperty("user.dir"), "target/screens").apply { mkdirs() }
    File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return bitmap
}
