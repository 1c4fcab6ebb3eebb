// Stand-in for RxLife (com.rxjava.rxlife, RxJava 3 flavour), not served by any registry. Only what the app calls:
// RxLife.to(owner), used as observable.to(RxLife.to(owner)).subscribe(observer); the subscription is disposed when
// the owner's lifecycle reaches ON_DESTROY (or at once if it is already destroyed).
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
