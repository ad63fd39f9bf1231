/*
 * Inflates the tab layout and sets its two fixed labels through getLocalizedString. It then copies
 * the date, message and remedy from the prediction response cached in the shared ModelManager into
 * their views.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quarovo.app.R;
import com.quarovo.app.network.model.DailyPrediction;
import com.quarovo.app.network.model.ModelManager;

/**
 * First tab of NotificationActivity: today's daily prediction (date, message, remedy) from the
 * prediction response the home screen keeps in ModelManager. Without one the texts stay empty.
 */
public class DailyPredictionFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    View view = inflater.inflate(R.layout.fragment_daily_prediction, container, false);
    ((TextView) view.findViewById(R.id.daily_remedy))
        .setText(AppUtils.getInstance().getLocalizedString(R.string.remedy, "", "title.remedy"));
    ((TextView) view.findViewById(R.id.comeback_mesg))
        .setText(AppUtils.getInstance().getLocalizedString(R.string.comback_daily_prediction_mesg, "", "prediction.daily.comeback"));
    // Only the whole response and its dailyPrediction are checked for null. The appData and
    // response nodes between them are dereferenced directly, so a cached response must carry both.
    if (ModelManager.getInstance().getPredictionResponse() != null
        && ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getDailyPrediction() != null) {
      // The values are read once, when the view is created, so a later change in ModelManager
      // appears only after the view is rebuilt.
      DailyPrediction dailyPrediction = ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getDailyPrediction();
      ((TextView) view.findViewById(R.id.prediction_date)).setText(dailyPrediction.getDate());
      ((TextView) view.findViewById(R.id.prediction_mesg)).setText(dailyPrediction.getMessage());
      ((TextView) view.findViewById(R.id.daily_remedy_mesg)).setText(dailyPrediction.getRemedy());
    }
    return view;
  }
}
