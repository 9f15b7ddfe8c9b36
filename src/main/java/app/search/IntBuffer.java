package app.search;

public class IntBuffer {

    public static int count = 0;
    public static int index = 0;
    public static boolean dirty = false;
    public static int capacity = 5;
    public static int [] buffer = new int[capacity];

    IntBuffer(){}

    public static void copyBytes(byte[] bytes)
    {
        if (bytes.length > buffer.length)
            buffer = new int[bytes.length];

        for(int i = 0; i < bytes.length; i++)
            buffer[i] = bytes[i];
    }
}
