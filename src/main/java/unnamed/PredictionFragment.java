/*
 * Builds the page's view, finds its article by the "Type" argument and fills the text view with
 * the output of articleText. A missing argument, map or article leaves the text view untouched.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quarovo.app.R;
import com.quarovo.app.network.model.Article;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PersonalizedData;
import com.quarovo.app.network.model.Period;

import java.util.Map;

/**
 * One page of the home tabs: the prediction text of the article whose type comes in the "Type"
 * argument, read from the article map that the home screen publishes in ModelManager.
 */
public class PredictionFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_prediction, container, false);
    String type = getArguments() == null ? null : getArguments().getString("Type");
    Map<String, Article> articles = ModelManager.getInstance().getArticleHashMap();
    Article article = articles == null ? null : articles.get(type);
    if (article != null) {
      ((TextView) view.findViewById(R.id.prediction_text)).setText(articleText(article));
    }
    return view;
  }

  /** The article's messages, then each period's duration and personalised texts, one a line. */
  static String articleText(Article article) {
    // Example: messages "No birth date", null and "Started", plus one period with duration "Week
    // 1" and only a remedy "Rest", give "No birth date\nStarted\nWeek 1\nRest".
    StringBuilder text = new StringBuilder();
    append(text, article.getDobNotAvailableMessage());
    append(text, article.getSubStartMessage());
    append(text, article.getSubExpireMessage());
    // Periods are optional; within one, a null personalised block is skipped and only the duration
    // is written.
    if (article.getPeriod() != null) {
      for (Period period : article.getPeriod()) {
        append(text, period.getDuration());
        PersonalizedData data = period.getPersonalizedData();
        if (data != null) {
          append(text, data.getDashaName());
          append(text, data.getDashaDescription());
          append(text, data.getLuckMeterDescription());
          append(text, data.getAdviceMessage());
          append(text, data.getAlertMessage());
          append(text, data.getAlertMostFavorableDays());
          append(text, data.getAlertLeastFavorableDays());
          append(text, data.getRemedy());
        }
      }
    }
    // trim drops the newline append leaves after the last line; with nothing appended the result
    // is empty.
    return text.toString().trim();
  }

  private static void append(StringBuilder text, String line) {
    // Null and empty strings add nothing, so absent fields leave no blank lines.
    if (line != null && !line.isEmpty()) {
      text.append(line).append('\n');
    }
  }
}
