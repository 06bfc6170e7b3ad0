/*
 * Stand-in for the Mooner core SDK (com.pika.mooner_core), an outside SDK that is not served:
 * its start-up call has nothing to start here.
 */
package com.pika.mooner_core;

public class Mooner {

    public static void initMSponge() {
    }
}
