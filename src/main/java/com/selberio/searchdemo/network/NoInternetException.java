package com.selberio.searchdemo.network;

/**
 * A request that was not made for want of a connection.
 */
public class NoInternetException extends Exception {

    public NoInternetException(String message) {
        super(message);
    }
}
