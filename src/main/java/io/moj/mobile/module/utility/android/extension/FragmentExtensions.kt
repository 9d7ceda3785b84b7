package io.moj.mobile.module.utility.android.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** Sets the title of the hosting activity's support action bar. */
fun Fragment.setTitleSupport(title: CharSequence?) {
    (activity as? AppCompatActivity)?.supportActionBar?.title = title
}

/** Sets the subtitle of the hosting activity's support action bar. */
fun Fragment.setSubtitle(subtitle: CharSequence?) {
    (activity as? AppCompatActivity)?.supportActionBar?.subtitle = subtitle
}
