// Stand-in for the AWS Android SDK (not served here): the Kinesis recorder. Records are saved as files under the
// given directory, one folder per stream; submitAllRecords hands them on to no network and removes them.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KinesisRecorder {
    private final File directory;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        this.directory = new File(directory, "kinesis_records");
    }

    public void saveRecord(byte[] data, String streamName) {
        File stream = new File(directory, streamName);
        stream.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(stream, System.nanoTime() + ".rec"))) {
            out.write(data);
        } catch (IOException e) {
            throw new RuntimeException("Error saving record", e);
        }
    }

    public void submitAllRecords() {
        File[] streams = directory.listFiles();
        if (streams == null) {
            return;
        }
        for (File stream : streams) {
            File[] records = stream.listFiles();
            if (records != null) {
                for (File record : records) {
                    record.delete();
                }
            }
        }
    }
}
