/*
 * Adapter over the category list with an optional click listener. Each bind writes the category
 * name, draws the icon through QuestionAdapter.showIcon, which takes either a server path or a
 * name, and attaches a handler that passes the category's name and icon on. The icon string handed
 * on is the same kind QuestionAdapter's constructor takes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovo.app.R;
import com.quarovo.app.network.model.QuestionCategory;

import java.util.ArrayList;

/**
 * Lists the burning-question categories, one row each with its icon and name. A tap hands the
 * category's name (the key of ModelManager's category map) and its icon to the listener.
 */
public class QuestionCategoryAdapter extends RecyclerView.Adapter<QuestionCategoryAdapter.CategoryViewHolder> {

    public interface OnCategoryClickListener {
        /**
         * Both values are read from the category when the row is tapped, not copied at bind time.
         */
        void onCategoryClick(String name, String icon);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView categoryIcon;
        public TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryIcon = (ImageView) itemView.findViewById(R.id.question_category_icon);
            categoryName = (TextView) itemView.findViewById(R.id.question_category_name);
        }
    }

    public Context context;
    public ArrayList<QuestionCategory> categories;
    public OnCategoryClickListener listener;

    public QuestionCategoryAdapter(Context context, ArrayList<QuestionCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Optional: with no listener set, taps on rows do nothing.
     */
    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.question_category_list_item, parent, false);
        return new CategoryViewHolder(row);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final QuestionCategory category = categories.get(position);
        holder.categoryName.setText(category.getCategoryName());
        // Shared with QuestionAdapter so a category shows the same icon in both lists.
        QuestionAdapter.showIcon(context, category.getIcon(), holder.categoryIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(category.getCategoryName(), category.getIcon());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before categories load.
        return categories != null ? categories.size() : 0;
    }
}
