// Stand-in for the AerServ SDK: com.aerserv.sdk.AerServVirtualCurrency, a rewarded ad's virtual currency; the
// stand-in ads have none enabled.
package com.aerserv.sdk;

import java.io.Serializable;

public class AerServVirtualCurrency implements Serializable {

    private final AerServTransactionInformation transactionInformation = new AerServTransactionInformation();

    public boolean isEnabled() {
        return false;
    }

    public String getEventUrl() {
        return null;
    }

    public AerServTransactionInformation getAerServTransactionInformation() {
        return transactionInformation;
    }
}
