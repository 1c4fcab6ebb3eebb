// Stand-in for EaseIMKit's com.hyphenate.easeui.manager.EaseMessageTypeSetManager: the app's list of message row
// delegates, in the order they are asked, and the default delegate for messages none of them takes. The message list
// makes one instance of each (a public no-argument constructor is needed).
package com.hyphenate.easeui.manager;

import com.hyphenate.easeui.adapter.EaseAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageTypeSetManager {
    private static final EaseMessageTypeSetManager INSTANCE = new EaseMessageTypeSetManager();

    private final List<Class<? extends EaseAdapterDelegate<?, ?>>> types = new ArrayList<>();
    private Class<? extends EaseAdapterDelegate<?, ?>> defaultType = EaseTextAdapterDelegate.class;

    public static EaseMessageTypeSetManager getInstance() {
        return INSTANCE;
    }

    public synchronized EaseMessageTypeSetManager addMessageType(Class<? extends EaseAdapterDelegate<?, ?>> type) {
        if (!types.contains(type)) {
            types.add(type);
        }
        return this;
    }

    public synchronized EaseMessageTypeSetManager setDefaultMessageType(Class<? extends EaseAdapterDelegate<?, ?>> type) {
        defaultType = type;
        return this;
    }

    /** New instances of the registered delegates, the default one last. */
    public synchronized List<EaseAdapterDelegate<?, ?>> createDelegates() {
        List<EaseAdapterDelegate<?, ?>> delegates = new ArrayList<>();
        for (Class<? extends EaseAdapterDelegate<?, ?>> type : types) {
            delegates.add(newInstance(type));
        }
        delegates.add(newInstance(defaultType));
        return delegates;
    }

    private static EaseAdapterDelegate<?, ?> newInstance(Class<? extends EaseAdapterDelegate<?, ?>> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create message delegate " + type.getName(), e);
        }
    }
}
