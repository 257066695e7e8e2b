/*
 * Holds the push-provider write permission name as a string constant.
 */
package com.alterio.lovedance.wl91;

public final class Manifest {
    public static final class permission {
        public static final String wl91="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.alterio.lovedance.wl91";
    }
}
