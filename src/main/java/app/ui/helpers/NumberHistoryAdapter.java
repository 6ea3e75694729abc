/*
 * Uses the parent with the two-line framework layout: the parent fills text1 from times, and this
 * class fills text2 from results.
 */
package app.ui.helpers;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The closed rounds, one row a round: its time, and under it its result. */
public class NumberHistoryAdapter extends BettingNumberAdapter {
    /**
     * Read at the same position as times, while getItemCount counts only times.
     */
    private final ArrayList<String> results;

    public NumberHistoryAdapter(Context context, ArrayList<String> times, ArrayList<String> results) {
        super(context, times, android.R.layout.simple_list_item_2);
        this.results = results;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(results.get(position));
    }
}
