package io.moj.mobile.android.motion.ui.shared

/**
 * A DataSyncStateMachine that also holds the data it tracks, starting from [data].
 */
class DataSyncStateMachineGeneric<T>(var data: T) : DataSyncStateMachine()
