// Stand-in for the AWS Android SDK (not served here): com.amazonaws.auth.AWSCredentialsProvider, the members the app calls.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
    AWSCredentials getCredentials();

    void refresh();
}
