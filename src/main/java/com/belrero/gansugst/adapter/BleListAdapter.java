/*
 * Binds a list of device names to RecyclerView rows and reports a row tap as that row's current
 * adapter position to the listener set through setOnItemClickListener. The constructor keeps a
 * reference to the caller's list, so the caller must notify the adapter after changing it.
 */
package com.belrero.gansugst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrero.gansugst.R;

import java.util.List;

/**
 * The names of the Bluetooth devices a scan found, one row each; a tap reports the row's position.
 */
public class BleListAdapter extends RecyclerView.Adapter<BleListAdapter.Holder> {
    private final Context context;
    private final List<String> names;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BleListAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ble_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(names.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not the one bound earlier, so a row that has
                // moved reports where it is now; NO_POSITION and a missing listener are ignored.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemClick(at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_ble_name);
        }
    }
}
