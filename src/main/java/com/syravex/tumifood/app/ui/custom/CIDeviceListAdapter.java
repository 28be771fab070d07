/*
 * Shows printer search results as rows that display each entity's name. Every row view shares this
 * adapter as its click listener, and the adapter forwards clicks to the public listener. Each row
 * carries its bound PrinterSearchEntity as the view tag, so whoever receives the click can read
 * back which item was tapped.
 */
package com.syravex.tumifood.app.ui.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.posandroid.data.entity.PrinterSearchEntity;
import com.syravex.tumifood.R;

import java.util.ArrayList;
import java.util.List;

public class CIDeviceListAdapter extends RecyclerView.Adapter<CIDeviceListAdapter.ListDevicesViewHolder> implements View.OnClickListener {

    public View.OnClickListener listener;
    /**
     * The owner replaces this list wholesale and must then call notifyDataSetChanged itself,
     * because the adapter does not watch the list for changes.
     */
    public List<PrinterSearchEntity> items = new ArrayList<>();

    public CIDeviceListAdapter() {
    }

    @Override
    public ListDevicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing no parent means the row's root layout params from XML are not kept, so the
        // RecyclerView supplies default params when it adds the row.
        View view = View.inflate(parent.getContext(), R.layout.device_item_2, null);
        view.setOnClickListener(this);
        return new ListDevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListDevicesViewHolder holder, int position) {
        PrinterSearchEntity entity = items.get(position);
        holder.bindToView(entity);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so onBindViewHolder is never asked to read from
        // it.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onClick(view);
    }

    protected static class ListDevicesViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextName;

        public ListDevicesViewHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.name_device);
        }

        public void bindToView(PrinterSearchEntity entity) {
            // The tag is reset on every bind because rows are recycled. Without this, a click on a
            // reused row would report the entity it showed earlier.
            itemView.setTag(entity);
            mTextName.setText(entity.getName());
        }
    }
}
