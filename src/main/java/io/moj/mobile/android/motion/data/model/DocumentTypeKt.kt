package io.moj.mobile.android.motion.data.model
