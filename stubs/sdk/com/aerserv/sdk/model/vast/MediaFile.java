// Stand-in for the AerServ SDK: com.aerserv.sdk.model.vast.MediaFile, a VAST media file.
package com.aerserv.sdk.model.vast;

public class MediaFile {
}
