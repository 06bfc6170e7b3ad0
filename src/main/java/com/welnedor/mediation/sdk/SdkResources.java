/*
 * Non-instantiable final holder, because its only constructor is private.
 */
package com.welnedor.mediation.sdk;

public final class SdkResources {
    private SdkResources() {
    }
}
