package app.ui.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The closed rounds, one row a round: its time and its result. */
public class NumberHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<String> times;
    private final ArrayList<String> results;

    public NumberHistoryAdapter(Context context, ArrayList<String> times, ArrayList<String> results) {
        this.context = context;
        this.times = times;
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(times.get(position));
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(results.get(position));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }
}
