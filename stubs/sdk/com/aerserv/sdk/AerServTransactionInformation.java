// Stand-in for the AerServ SDK: com.aerserv.sdk.AerServTransactionInformation, the transaction an ad display reports.
package com.aerserv.sdk;

import java.io.Serializable;

public class AerServTransactionInformation implements Serializable {
}
