/*
 * Holds one message string: the constructor sets the final field once, and it is read directly.
 */
package com.belrero.gansugst.model;

public class RefreshEvent {
    public final String message;

    public RefreshEvent(String message) {
        this.message = message;
    }
}
