// Stand-in for the RIBA balance client library: com.selberio.riba.ui.client.exception.ConnectionFailure.
package com.selberio.riba.ui.client.exception;

public class ConnectionFailure extends Exception {

    public ConnectionFailure(String message) {
        super(message);
    }
}
