/*
 * Adapter over one category's questions, all drawn with the same category icon given at
 * construction. Each bind fills the text and price, shows the icon through showIcon, toggles the
 * birth-details mark and reattaches two click handlers that forward the current question to an
 * optional listener. showIcon is static so the category list draws its icons the same way.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quarovo.app.R;
import com.quarovo.app.network.model.Question;

import java.util.List;

/**
 * Lists the questions of one category: the category icon, the question and its price ("free" for a
 * free one). A tap on the row selects the question; the info mark, shown on questions that need
 * birth details, asks the listener to explain that.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    /**
     * Both callbacks get the question at the tapped position; the listener field may stay null,
     * and taps are then ignored.
     */
    public interface QuestionClickListener {
        void onQuestionSelected(Question question);

        void onBirthDetailsRequired(Question question);
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public ImageView categoryIcon;
        public TextView questionLabel;
        public TextView priceLabel;
        public ImageView birthDetailsInfo;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            categoryIcon = (ImageView) itemView.findViewById(R.id.question_category_icon);
            questionLabel = (TextView) itemView.findViewById(R.id.question_label);
            priceLabel = (TextView) itemView.findViewById(R.id.question_price);
            birthDetailsInfo = (ImageView) itemView.findViewById(R.id.question_info);
        }
    }

    public Context context;
    public List<Question> questions;
    /** The icon of the category the questions belong to (a server path or a category name). */
    public String icon;
    public QuestionClickListener listener;

    public QuestionAdapter(Context context, List<Question> questions, String icon) {
        this.context = context;
        this.questions = questions;
        this.icon = icon;
    }

    public void setQuestionClickListener(QuestionClickListener listener) {
        this.listener = listener;
    }

    /** As PurchaseQuestionAdapter shows a category icon: a server path, or a category name. */
    public static void showIcon(Context context, String icon, ImageView view) {
        // A slash marks a server path: it is appended to the configured base URL and loaded by
        // Glide, so "/icons/a.png" becomes the base URL followed by "/icons/a.png".
        if (icon != null && icon.contains("/")) {
            Glide.with(context).load(ApiConfig.getInstance().getBaseUrl() + icon).into(view);
        } else if (icon != null && !icon.isEmpty()) {
            // Anything else non-empty is a category name; a PurchaseQuestionAdapter with no list
            // is built only to map the name to a drawable through resolveIconRes and its iconRes
            // field. A null or empty icon leaves the view's image unchanged.
            PurchaseQuestionAdapter icons = new PurchaseQuestionAdapter(context, null);
            icons.resolveIconRes(icon);
            view.setImageResource(icons.iconRes);
        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.question_list_item, parent, false);
        return new QuestionViewHolder(row);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        final Question question = questions.get(position);
        holder.questionLabel.setText(question.getQuestionText());
        if (question.isFree()) {
            holder.priceLabel.setText(AppUtils.getInstance().getLocalizedString(R.string.question_free, "", "question.free"));
        } else {
            // Currency and amount are joined with no space, so "$" and "5" give "$5".
            holder.priceLabel.setText(question.getPriceCurrency() + question.getPriceUnit());
        }
        showIcon(context, icon, holder.categoryIcon);
        // GONE rather than INVISIBLE, so rows without the mark give its space to the other views.
        holder.birthDetailsInfo.setVisibility(question.isDOBRequired() ? View.VISIBLE : View.GONE);
        // The info mark has its own handler, so a tap on it goes to onBirthDetailsRequired rather
        // than selecting the question.
        holder.birthDetailsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBirthDetailsRequired(question);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionSelected(question);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return questions != null ? questions.size() : 0;
    }
}
