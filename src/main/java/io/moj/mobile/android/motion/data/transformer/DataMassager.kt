package io.moj.mobile.android.motion.data.transformer

/**
 * A transformer whose output has the input's type: it adjusts each item and keeps the list order.
 */
abstract class DataMassager<T> : DataTransformer<T, T> {

    abstract override fun transform(input: T): T

    /**
     * The result is a new list in the input order; an empty input gives an empty list.
     */
    override fun transform(data: List<T>): List<T> = data.map { transform(it) }
}
