/*
 * Immutable carrier of a single message string, fixed at construction and read through the public
 * final field.
 */
package com.belrero.gansugst.model;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
