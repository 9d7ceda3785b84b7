/*
 * Generic one-method contract turning a value of one type into another.
 */
package io.moj.m4m.java.messaging;

public interface Mapper<INPUT, OUTPUT> {

    OUTPUT map(INPUT input);

}
