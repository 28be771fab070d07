// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (com.firebase.ui.database): it listens to a Firebase database, a Google server that can't be had here; while listening it re-reads the query from the backend stand-in and shows what changed.
package com.firebase.ui.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Unlike FirebaseUI, whose adapter gets changes pushed from the database, this re-reads the
     * whole query every five seconds while listening.
     */
    private static final long REFRESH_MILLIS = 5000;

    private final FirebaseRecyclerOptions<T> options;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable reload = this::load;
    private List<T> snapshots = new ArrayList<>();
    private String lastJson;
    private boolean listening;
    private boolean loading;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, snapshots.get(position));
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    public void onDataChanged() {
    }

    public void onError(DatabaseError error) {
        Log.w("FirebaseRecyclerAdapter", error.getMessage());
    }

    public void startListening() {
        listening = true;
        load();
    }

    public void stopListening() {
        listening = false;
        main.removeCallbacks(reload);
    }

    private void load() {
        main.removeCallbacks(reload);
        if (loading) {
            return;
        }
        loading = true;
        new Thread(() -> {
            try {
                List<T> items = options.query.read(options.modelClass);
                main.post(() -> deliver(items, null));
            } catch (Exception e) {
                main.post(() -> deliver(null, e));
            }
        }).start();
    }

    private void deliver(List<T> items, Exception failure) {
        loading = false;
        if (!listening) {
            return;
        }
        if (failure != null) {
            onError(new DatabaseError(failure.toString()));
        } else {
            String json = new Gson().toJson(items);
            // Rows are replaced only when the serialized list changes, and then all are redrawn,
            // where FirebaseUI reports each insert, change, move and removal.
            if (!json.equals(lastJson)) {
                lastJson = json;
                snapshots = items;
                notifyDataSetChanged();
                onDataChanged();
            }
        }
        main.postDelayed(reload, REFRESH_MILLIS);
    }
}
