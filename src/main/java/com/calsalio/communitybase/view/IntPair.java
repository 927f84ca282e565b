/*
 * Holds two int values, first and second, as given to its constructor.
 */
package com.calsalio.communitybase.view;

public class IntPair {
    int first;
    int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
