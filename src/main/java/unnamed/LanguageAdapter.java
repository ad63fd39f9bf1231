/*
 * Binds a list of language names to selectable rows. Each bind looks up the name's code in the
 * shared language map and compares it, ignoring case, with the stored user language to pick the
 * chosen or unchosen style. A tap writes that code to the preferences and redraws every row, so
 * the choice lives only in the preferences and the adapter keeps no selection of its own.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovo.app.R;
import com.quarovo.app.network.model.ModelManager;

import java.util.ArrayList;

/**
 * The rows of the language screen, one per language name. The row of the stored user language is
 * marked as chosen; tapping a row stores that language's code (from the ModelManager language map)
 * as the user language, which the label request then uses.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    public Context context;
    public ArrayList<String> languageList;

    public LanguageAdapter(Context context, ArrayList<String> languageList) {
        this.context = context;
        this.languageList = languageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.language_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String language = languageList.get(position);
        // A name that is not a key of the map gives a null code; equalsIgnoreCase(null) is false,
        // so such a row is never shown as chosen.
        final String languageCode = ModelManager.getInstance().getLanguageMap().get(language);
        boolean chosen = AppPreferences.getInstance().getUserLanguage().equalsIgnoreCase(languageCode);
        holder.languageName.setText(language);
        holder.languageName.setBackgroundResource(chosen ? R.drawable.button_background : R.drawable.button_border_language_unselected);
        holder.languageName.setTextColor(ContextCompat.getColor(context, chosen ? R.color.white : R.color.grey_activity_text));
        holder.languageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.getInstance().setUserLanguage(languageCode);
                // Rebinding all rows is what moves the marking: the old row now fails the
                // comparison and the tapped one passes it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView languageName;

        public ViewHolder(View view) {
            super(view);
            languageName = view.findViewById(R.id.language_name);
        }
    }
}
