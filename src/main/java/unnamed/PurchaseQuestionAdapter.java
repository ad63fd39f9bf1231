/*
 * Shows purchased questions in a RecyclerView and deletes them through a network call. Each row
 * shows the question text, a category icon taken from a server path or a built-in drawable, a view
 * button that hands the question to the listener, and a delete icon. A delete posts the question
 * id with Volley. A success status removes the row and finishes the hosting activity once the list
 * is empty; failures show a Snackbar. The context must be an AppCompatActivity, because finishing
 * the screen and anchoring the Snackbar both cast it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.R;
import com.quarovo.app.network.model.ErrorResponse;
import com.quarovo.app.network.model.PurchaseQuestionAnswerResponse;
import com.quarovo.app.network.model.QuestionAnswerRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the question whose view button was tapped.
     */
    public interface OnQuestionActionListener {
        void onAction(PurchaseQuestionAnswerResponse.PurchaseQuesAnswer answer);
    }

    /**
     * Caches the four child views of one row so that binding does not look them up again.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView questionLabel;
        public ImageView categoryIcon;
        public Button actionButton;
        public ImageView deleteButton;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionLabel = (TextView) itemView.findViewById(R.id.question_label);
            categoryIcon = (ImageView) itemView.findViewById(R.id.question_category_icon);
            actionButton = (Button) itemView.findViewById(R.id.question_button);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Must be set before any view button is tapped, because the click handler calls it without a
     * null check.
     */
    public OnQuestionActionListener listener;
    /**
     * Scratch result that resolveIconRes writes and onBindViewHolder reads right after the call.
     */
    public int iconRes;
    /**
     * The adapter works on this list directly, so removeItem shrinks the same list object the
     * caller passed in.
     */
    public List<PurchaseQuestionAnswerResponse.PurchaseQuesAnswer> items;
    public Context context;

    public PurchaseQuestionAdapter(Context context,
                                   List<PurchaseQuestionAnswerResponse.PurchaseQuesAnswer> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnQuestionActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Removes the row from the data and animates its removal; rows after it shift down by one, so
     * the range from position on is marked as changed.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
        // Removing the last row closes the screen, so an empty list is never left on display.
        if (items.size() == 0) {
            ((AppCompatActivity) context).finish();
        }
    }

    public final void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(((AppCompatActivity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders only come from onCreateViewHolder, so the cast to QuestionViewHolder holds.
        if (holder != null) {
            final PurchaseQuestionAnswerResponse.PurchaseQuesAnswer answer = items.get(position);
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

            viewHolder.actionButton.setText(AppUtils.getInstance()
                    .getLocalizedString(R.string.view, "", "view"));

            int topBottomPadding = AppUtils.getInstance().
                    getDimensionPixelSize(R.dimen.month_button_top_bottom_padding);
            int leftRightPadding = AppUtils.getInstance().
                    getDimensionPixelSize(R.dimen.month_button_left_Right_padding);
            // setPadding takes left, top, right, bottom, so the horizontal padding goes to both
            // sides and the vertical padding to top and bottom.
            viewHolder.actionButton.setPadding(leftRightPadding, topBottomPadding, leftRightPadding,
                    topBottomPadding);

            viewHolder.questionLabel.setText(answer.getQuestionText());
            // The listener captures this row's answer, so a recycled holder gets a new listener on
            // every bind.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAction(answer);
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply removes the row by its id, wherever earlier deletes have moved it.
                    requestDelete(answer.getQuestionId(), position);
                }
            });

            String icon = answer.getIcon();
            // A null or empty icon gets resolveIconRes's default, not the recycled row's icon.
            if (icon != null && !icon.isEmpty()) {
                // A value containing a slash is treated as a server path appended to the base URL
                // and loaded with Glide, for example "/img/a.png"; any other value is a category
                // name.
                if (icon.contains("/")) {
                    String iconUrl = ApiConfig.getInstance().getBaseUrl() +icon;
                    Glide.with(context).load(iconUrl).into(viewHolder.categoryIcon);
                } else {
                    resolveIconRes(icon);
                    viewHolder.categoryIcon.setImageResource(iconRes);
                }
            } else {
                resolveIconRes(icon);
                viewHolder.categoryIcon.setImageResource(iconRes);
            }

        }
    }

    /**
     * Maps a category name to a drawable by a trimmed, case-insensitive match; for example " Love
     * " becomes the love drawable, and "money" or "parents" becomes finance.
     */
    public final void resolveIconRes(String category) {
        // This -1 never survives, because every path below assigns a drawable before returning.
        iconRes = -1;
        if (category != null) {
            category = category.trim();
        }

        // "everydaylife" and "job" share the recruitment drawable held here, before fallback is
        // switched below.
        int fallback = R.drawable.recruitment;
        if (category != null && category.equalsIgnoreCase("everydaylife")) {
            iconRes = fallback;
            return;
        }
        if (category != null && category.equalsIgnoreCase("kids")) {
            iconRes = R.drawable.gold;
            return;
        }

        if (category != null && category.equalsIgnoreCase("job")) {
            iconRes = fallback;
            return;
        }
        if (category != null && category.equalsIgnoreCase("love")) {
            iconRes = R.drawable.love;
            return;
        }
        // From here on fallback holds the briefcase drawable, which "business" and "work" use and
        // which the final assignment reuses.
        fallback = R.drawable.briefcase;
        if ((category != null && category.equalsIgnoreCase("business")) ||
                (category != null && category.equalsIgnoreCase("work"))) {
            iconRes = fallback;
            return;
        }

        if ((category != null && category.equalsIgnoreCase("money")) ||
                (category != null && category.equalsIgnoreCase("parents"))) {
            iconRes = R.drawable.finance;
            return;
        }

        if (category != null && category.equalsIgnoreCase("health")) {
            iconRes = R.drawable.first_aid_kit;
            return;
        }
        // Unknown or missing categories use the briefcase icon
        iconRes = fallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View customLayout = LayoutInflater.from(context).inflate(R.layout.question_purchase_list_item,
                parent, false);
        return new QuestionViewHolder(customLayout);
    }

    /**
     * Posts the question id to the configured endpoint and removes the row with that id when the
     * status code is "0".
     */
    public final void requestDelete(String id, final int position) {
        String url = ApiConfig.getInstance().getUrl(33);

        QuestionAnswerRequest questionRequest = new QuestionAnswerRequest();
        // The request model is serialized with Jackson and then parsed again as an org.json
        // object, because JsonObjectRequest takes a JSONObject body.
        questionRequest.getAppData().getRequest().setQuestionId(id);

        JSONObject jsonObject = null;
        // A serialization failure is only printed, and jsonObject stays null when the request is
        // built.
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(questionRequest);
            jsonObject = new JSONObject(json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {

                        ErrorResponse responseData = null;
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            // Lets fields declared as arrays accept a single JSON value in the
                            // reply.
                            objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                            responseData = objectMapper.readValue(result.toString(),
                                    ErrorResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                        } catch (Exception e) {
                        }

                        // Parsing failures of any kind, including OutOfMemoryError, leave
                        // responseData null and lead to the general error message.
                        if (responseData != null) {
                            // Status code "0" counts as success; any other code is turned into a
                            // message by AppUtils.getErrorMessage.
                            if (responseData.getAppData().getResponse().getStatusCode().
                                    equalsIgnoreCase("0")) {
                                // Only the first row with a matching id is removed; if the id is
                                // no longer in the list, nothing changes.
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).getQuestionId().equals(id)) {
                                        removeItem(i);
                                        break;
                                    }
                                }
                            } else {
                                showSnackbar(AppUtils.getInstance().
                                        getErrorMessage(responseData.getAppData()
                                                .getResponse().getStatusCode()));
                            }
                        } else {
                            String errorMessage = AppUtils.getInstance()
                                    .getLocalizedString(R.string.error_general,
                                            "",
                                            "error_general");
                            showSnackbar(errorMessage);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = AppUtils.getInstance()
                                .getLocalizedString(R.string.error_general,
                                        "",
                                        "error_general");
                        // Connection and timeout failures get the no-internet text; every other
                        // Volley error keeps the general one.
                        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                            errorMessage = AppUtils.getInstance()
                                    .getLocalizedString(R.string.error_no_internet,
                                            "",
                                            "error_no_internet");
                        }

                        showSnackbar(errorMessage);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiConfig.getInstance().getHeaders();
            }
        };

        // The queue sends the request asynchronously, and one of the two listeners above handles
        // the outcome later.
        RequestQueueHolder.getInstance(context).addToRequestQueue(jsonRequest);
    }
}
