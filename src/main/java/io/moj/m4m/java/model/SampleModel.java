/*
 * Declares an empty model class with no fields or methods.
 */
package io.moj.m4m.java.model;

public class SampleModel {
}
