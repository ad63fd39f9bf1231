/*
 * Adapter over market swings with an optional click listener. Each bind writes the article name
 * and either the free label or the price, then attaches a new handler that forwards the swing now
 * at that position, so recycled rows never report an item they no longer show.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovo.app.R;
import com.quarovo.app.network.model.MarketSwingAppResponse;

import java.util.List;

/**
 * Lists the open market swings: the market and its price ("free" for a free one). A tap on a row
 * hands that swing to the listener.
 */
public class SwingAdapter extends RecyclerView.Adapter<SwingAdapter.SwingViewHolder> {

    public interface OnSwingClickListener {
        void onSwingClick(MarketSwingAppResponse.Swing swing);
    }

    public static class SwingViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView price;

        public SwingViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.swing_name);
            price = (TextView) itemView.findViewById(R.id.swing_price);
        }
    }

    public Context context;
    public List<MarketSwingAppResponse.Swing> swings;
    /**
     * May stay null; taps are then ignored.
     */
    public OnSwingClickListener listener;

    public SwingAdapter(Context context, List<MarketSwingAppResponse.Swing> swings) {
        this.context = context;
        this.swings = swings;
    }

    /**
     * Can be called after the list is shown; handlers read the field when tapped, so a later
     * listener still takes effect.
     */
    public void setOnSwingClickListener(OnSwingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SwingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.swing_list_item, parent, false);
        return new SwingViewHolder(row);
    }

    @Override
    public void onBindViewHolder(SwingViewHolder holder, int position) {
        final MarketSwingAppResponse.Swing swing = swings.get(position);
        holder.name.setText(swing.getArticleName());
        if (swing.isFree()) {
            // The free label comes from plain string resources, not the localised lookup
            // QuestionAdapter uses.
            holder.price.setText(context.getString(R.string.swing_free));
        } else {
            // Currency and amount are concatenated without a space, so "$" with "5" gives "$5".
            holder.price.setText(swing.getPriceCurrency() + swing.getPriceUnit());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwingClick(swing);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return swings != null ? swings.size() : 0;
    }
}
