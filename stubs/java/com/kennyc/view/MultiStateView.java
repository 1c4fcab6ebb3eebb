// Stand-in for MultiStateView 2.x (com.kennyc.view), which no registry serves here.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for MultiStateView 2.x (com.kennyc.view, not served by any registry here): a frame
 * holding one content child plus one view per other state; exactly the view of the current state
 * is shown. The loading, empty and error views come from the layout attributes msv_loadingView,
 * msv_emptyView and msv_errorView (layout references), the first state from msv_viewState
 * (content, loading, empty, error); all four are declared in res/values/attrs_stubs.xml.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState { CONTENT, LOADING, EMPTY, ERROR }

    public interface StateListener {
        void onStateChanged(@NonNull ViewState viewState);
    }

    private final Map<ViewState, View> views = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;
    private StateListener listener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            ViewState state = "msv_loadingView".equals(name) ? ViewState.LOADING
                    : "msv_emptyView".equals(name) ? ViewState.EMPTY
                    : "msv_errorView".equals(name) ? ViewState.ERROR : null;
            if (state != null) {
                int layout = attrs.getAttributeResourceValue(i, 0);
                if (layout != 0) {
                    putView(inflater.inflate(layout, this, false), state);
                }
            } else if ("msv_viewState".equals(name)) {
                viewState = ViewState.values()[attrs.getAttributeIntValue(i, 0)];
            }
        }
        showCurrent();
    }

    /** A child added from the layout (not one of the state views) is the content view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!views.containsValue(child) && views.get(ViewState.CONTENT) == null) {
            views.put(ViewState.CONTENT, child);
        }
        super.addView(child, index, params);
        child.setVisibility(child == views.get(viewState) ? VISIBLE : GONE);
    }

    @NonNull
    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(@NonNull ViewState state) {
        if (state == viewState) {
            return;
        }
        viewState = state;
        showCurrent();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Nullable
    public View getView(@NonNull ViewState state) {
        return views.get(state);
    }

    public void setViewForState(@NonNull View view, @NonNull ViewState state, boolean switchToState) {
        View old = views.remove(state);
        if (old != null) {
            removeView(old);
        }
        putView(view, state);
        if (switchToState) {
            setViewState(state);
        }
    }

    public void setListener(@Nullable StateListener listener) {
        this.listener = listener;
    }

    private void showCurrent() {
        for (Map.Entry<ViewState, View> e : views.entrySet()) {
            e.getValue().setVisibility(e.getKey() == viewState ? VISIBLE : GONE);
        }
    }

    private void putView(View view, ViewState state) {
        views.put(state, view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, -1, lp != null ? lp : generateDefaultLayoutParams());
    }
}
