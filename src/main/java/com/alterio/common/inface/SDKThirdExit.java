/*
 * An optional second interface that an SDK implementation may add; SDKManager.hasThirdExit checks
 * for it.
 */
package com.alterio.common.inface;

public interface SDKThirdExit {

    /** True when the SDK shows its own exit dialog. */
    boolean hasThirdExit();
}
