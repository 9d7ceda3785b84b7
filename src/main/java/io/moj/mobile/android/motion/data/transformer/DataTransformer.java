/*
 * Converts values of type T to U, either one at a time or as a list.
 */
package io.moj.mobile.android.motion.data.transformer;

import java.util.List;

public interface DataTransformer<T, U> {
    List<U> transform(List<T> data);
    U transform(T data);
}
