/*
 * Computes greatest common divisors by repeated remainders, then folds that over integer
 * collections to get their gcd, starting from 0, and their lcm, starting from 1.
 */
@file:JvmName("MathKt")

package io.moj.mobile.module.utility.android.common

// Euclid's algorithm
fun gcd(a: Int, b: Int): Int {
    var x: Int
    var y: Int
    x = a
    y = b
    while (true) {
        if (y == 0) return x
        if (x >= y) {
            x %= y
            if (x == 0) return y
        }
        x = y.also { y = x }
    }
}

fun Iterable<Int>.gcd(): Int {
    return fold(0) { x, y -> gcd(x, y) }
}

fun Iterable<Int>.lcm(): Int {
    return fold(1) { x, y -> x * (y / gcd(x, y)) }
}
