/*
 * Shows stored notifications in a list whose adapter is replaced on every resume. onCreateView
 * only wires the RecyclerView and its layout manager; onResume reads all rows on a new background
 * thread and posts a fresh NotificationAdapter back to the main thread. Rows open the detail
 * screen through the inner adapter, which uses the fragment's activity to start it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovo.app.NotificationDetailActivity;
import com.quarovo.app.R;
import com.quarovo.app.storage.AppDatabase;
import com.quarovo.app.storage.NotificationEntity;

import java.util.List;

/**
 * Second tab of NotificationActivity: the stored push messages, newest first, read again each time
 * the tab resumes. A tap on one opens NotificationDetailActivity with it as the "NOTIFICATION" extra.
 */
public class NotificationListFragment extends Fragment {

  public RecyclerView notificationList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
    notificationList = view.findViewById(R.id.notification_list);
    notificationList.setLayoutManager(new LinearLayoutManager(getActivity()));
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The activity is captured on the main thread before the worker starts, since getActivity()
    // can return null once the fragment is detached while the query runs.
    final Activity activity = getActivity();
    // Room refuses queries on the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        final List<NotificationEntity> notifications = AppDatabase.getInstance(activity).notificationDao().getAll();
        // Views may be touched only on the main thread, so the result is handed back there before
        // the adapter is set.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A new adapter per resume means rows stored since the last visit appear without any
            // change notification.
            notificationList.setAdapter(new NotificationAdapter(notifications));
          }
        });
      }
    }).start();
  }

  /**
   * Inner, not static, so its click handler can call the fragment's getActivity() and
   * startActivity().
   */
  public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
      public TextView title;
      public TextView message;

      public NotificationViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.notification_title);
        message = itemView.findViewById(R.id.notification_message);
      }
    }

    public List<NotificationEntity> notifications;

    public NotificationAdapter(List<NotificationEntity> notifications) {
      this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
      return new NotificationViewHolder(row);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
      final NotificationEntity notification = notifications.get(position);
      holder.title.setText(notification.getAppTitle());
      holder.message.setText(notification.getAppMessage());
      // The listener is set on every bind so a recycled row opens the notification it now shows,
      // not the one it showed before.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);
          intent.putExtra("NOTIFICATION", notification);
          startActivity(intent);
          // Called right after startActivity so the slide animations apply to this transition.
          getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
      });
    }

    @Override
    public int getItemCount() {
      return notifications.size();
    }
  }
}
