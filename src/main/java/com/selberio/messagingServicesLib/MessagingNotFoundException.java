/*
 * Unchecked exception that carries only a message; callers need not declare it.
 */
package com.selberio.messagingServicesLib;

public class MessagingNotFoundException extends RuntimeException {

    public MessagingNotFoundException(String message) {
        super(message);
    }
}
