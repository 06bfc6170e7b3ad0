/*
 * Empty abstract class with no fields or methods, so subclasses inherit no state or behaviour.
 */
package com.welnedor.mediation.sdk.util.distribution;

public abstract class DistributionBase {
}
