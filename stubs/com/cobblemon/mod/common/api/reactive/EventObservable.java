// Stand-in for Cobblemon's EventObservable: emits each event to its subscribers in priority order.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> implements Observable<T> {
    private record Subscription<T>(Priority priority, Function1<T, Unit> handler) {
    }

    private final List<Subscription<T>> subscriptions = new ArrayList<>();

    @Override
    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscriptions.add(new Subscription<>(priority, handler));
        subscriptions.sort(Comparator.comparing(Subscription::priority));
    }

    public void emit(T event) {
        for (Subscription<T> s : new ArrayList<>(subscriptions)) s.handler().invoke(event);
    }
}
