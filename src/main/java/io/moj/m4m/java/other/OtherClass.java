/*
 * Declares an empty public class with no fields or methods.
 */
package io.moj.m4m.java.other;

public class OtherClass {
}
