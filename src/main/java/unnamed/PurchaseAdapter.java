/*
 * Adapter over a list of swing answers with a single click listener held in a field. Each bind
 * puts the answer's article name and period into the row's two text views and attaches a fresh
 * click handler that forwards that answer, so recycled rows always report the item they currently
 * show.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovo.app.R;
import com.quarovo.app.network.model.PurchaseSwingAnswerResponse;

import java.util.List;

/**
 * Lists market swing answers (past purchases, past predictions): one row per swing with its name
 * and period. A tap on a row hands that swing to the listener.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {

    public interface OnPurchaseClickListener {
        /**
         * Receives the answer bound at the tapped position.
         */
        void onPurchaseClick(PurchaseSwingAnswerResponse.PurchaseSwingAnswer purchase);
    }

    public static class PurchaseViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView period;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.purchase_title);
            period = (TextView) itemView.findViewById(R.id.purchase_period);
        }
    }

    public Context context;
    public List<PurchaseSwingAnswerResponse.PurchaseSwingAnswer> items;
    public OnPurchaseClickListener listener;

    public PurchaseAdapter(Context context, List<PurchaseSwingAnswerResponse.PurchaseSwingAnswer> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The row's click handler calls the listener directly, so it has to be set before a row can be
     * tapped.
     */
    public void setOnPurchaseClickListener(OnPurchaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be made before data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached; RecyclerView attaches the row itself.
        View row = LayoutInflater.from(context).inflate(R.layout.purchase_list_item, parent, false);
        return new PurchaseViewHolder(row);
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, int position) {
        final PurchaseSwingAnswerResponse.PurchaseSwingAnswer purchase = items.get(position);
        holder.title.setText(purchase.getArticleName());
        holder.period.setText(purchase.getPeriod());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPurchaseClick(purchase);
            }
        });
    }
}
