// Stand-in for the AWS Android SDK (not served here): com.amazonaws.auth.AWSCredentials, the members the app calls.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
