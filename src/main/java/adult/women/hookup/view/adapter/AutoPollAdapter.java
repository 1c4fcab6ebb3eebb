/*
 * Gives a RecyclerView rows that need no data: each row is the same inflated layout, binding does
 * nothing, and the count is as large as an int allows.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The welcome screen's scrolling backdrop: the same background image, row after row, without end.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {

    private final LayoutInflater mInflater;

    public AutoPollAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.auto_list_item, parent, false));
    }

    /**
     * Nothing to bind, because every row shows the fixed content of its layout.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE rows keep the list from reaching an end under normal scrolling.
        return Integer.MAX_VALUE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
