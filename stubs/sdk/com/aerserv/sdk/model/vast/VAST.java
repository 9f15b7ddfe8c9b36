// Stand-in for the AerServ SDK: com.aerserv.sdk.model.vast.VAST, a parsed VAST document.
package com.aerserv.sdk.model.vast;

public class VAST {
}
