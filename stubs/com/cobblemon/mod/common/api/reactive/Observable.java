// Stand-in for Cobblemon's Observable: something Kotlin functions subscribe to with a priority.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface Observable<T> {
    void subscribe(Priority priority, Function1<T, Unit> handler);
}
