/*
 * Shows a list of strings in a RecyclerView, one inflated item layout per entry, with each string
 * written into that layout's text1 view. The list is kept by reference, so callers change it in
 * place and then call refresh, which redraws every row.
 */
package app.ui.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The numbers of a bet, one cell a number. */
public class BettingNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<String> numbers;
    private final int itemLayout;

    public BettingNumberAdapter(Context context, ArrayList<String> numbers) {
        // simple_list_item_1 is a single TextView with the id text1, which onBindViewHolder looks
        // up.
        this(context, numbers, android.R.layout.simple_list_item_1);
    }

    /** The numbers in text1 of a framework item layout, for adapters that show more in each row. */
    protected BettingNumberAdapter(Context context, ArrayList<String> numbers, int itemLayout) {
        this.context = context;
        this.numbers = numbers;
        this.itemLayout = itemLayout;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and no extra
        // fields are kept.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(numbers.get(position));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }
}
