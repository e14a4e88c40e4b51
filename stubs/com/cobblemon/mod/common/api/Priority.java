// Stand-in for Cobblemon's Priority: order of observable subscribers.
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
