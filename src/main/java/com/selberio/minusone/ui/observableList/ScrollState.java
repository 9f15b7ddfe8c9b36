/*
 * Scroll direction of a list, with STOP when it is not moving.
 */
package com.selberio.minusone.ui.observableList;

public enum ScrollState {

    STOP, UP, DOWN
}
