/*
 * Supplies AWS SDK callers with one AwsKeyCredentials object, built in the constructor and
 * returned by every getCredentials call; refresh does nothing.
 */
package app.search;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;

public class StaticCredentialsProvider implements AWSCredentialsProvider {
    private AwsKeyCredentials awsCredentialsKey;

    public StaticCredentialsProvider() {
        this.awsCredentialsKey = new AwsKeyCredentials();
    }

    public AWSCredentials getCredentials() {
        return this.awsCredentialsKey;
    }

    public void refresh() {
    }
}
