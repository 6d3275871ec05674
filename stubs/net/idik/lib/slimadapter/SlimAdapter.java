/*
 * Stand-in for net.idik's SlimAdapter (not served): a RecyclerView adapter that inflates the
 * registered layout for each item and lets the registered injector fill it.
 */
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.RowHolder> {

    private int layoutRes;
    private SlimInjector<Object> injector;
    private List<?> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        // Only one layout and injector are kept, so a later register replaces an earlier one; the
        // library keeps one per data type and picks the row layout by each item's class.
        this.layoutRes = layoutRes;
        this.injector = (SlimInjector<Object>) injector;
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        injector.onInject(data.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder implements IViewInjector {

        RowHolder(View itemView) {
            super(itemView);
        }

        @Override
        public IViewInjector text(int id, CharSequence text) {
            ((TextView) itemView.findViewById(id)).setText(text);
            return this;
        }

        @Override
        public IViewInjector clicked(int id, View.OnClickListener listener) {
            itemView.findViewById(id).setOnClickListener(listener);
            return this;
        }
    }
}
