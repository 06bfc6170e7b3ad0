/*
 * Fallback ROM type that sets no version and reports no market package.
 */
package com.mibezo.ratelib.utils.rom;

public class Unknown extends Google {

    public Unknown() {
    }

    @Override
    public String getMarketPackageName() {
        return null;
    }
}
