/*
 * Builds the dialog from one layout holding an image, a title, a message and two buttons. The
 * constructors choose which buttons are visible and install the closing default on both. Callers
 * then set the icon, texts and listeners before showing the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovo.app.R;

/**
 * The app's message dialog: a top image, an optional title, a message and one or two buttons.
 * A button without a listener closes the dialog; a listener decides itself whether to dismiss.
 */
public class AlertDialogHelper extends Dialog {

    private final ImageView image;
    private final TextView title;
    private final TextView message;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * Both buttons share this default. A null passed to either listener setter falls back to it,
     * so a visible button always responds to a click.
     */
    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /** One button when showButton, none otherwise (e.g. the no-internet notice). */
    public AlertDialogHelper(Context context, int theme, boolean showButton) {
        // Passes false for the negative button, so at most the positive button appears.
        this(context, theme, showButton, false);
    }

    public AlertDialogHelper(Context context, int theme, boolean showPositive, boolean showNegative) {
        super(context, theme);
        // This has to come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_helper);
        image = findViewById(R.id.alert_dialog_image);
        title = findViewById(R.id.alert_dialog_title);
        message = findViewById(R.id.alert_dialog_message);
        positiveButton = findViewById(R.id.alert_dialog_positive);
        negativeButton = findViewById(R.id.alert_dialog_negative);
        // GONE makes a hidden button take no space in the layout. A hidden button still receives
        // the default listener below.
        positiveButton.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // Calling the setters with null installs closeListener on both buttons, so a dialog shown
        // with no further setup closes on either button.
        setPositiveListener(null);
        setNegativeListener(null);
    }

    /** The positive button with its label, and the negative one too when showNegative. */
    public AlertDialogHelper(Context context, int theme, boolean showNegative, String positiveText, String negativeText) {
        // The positive button is always shown here. Both labels are set even when the negative
        // button stays hidden.
        this(context, theme, true, showNegative);
        setPositiveText(positiveText);
        setNegativeText(negativeText);
    }

    public void setIcon(int drawableRes) {
        image.setImageResource(drawableRes);
    }

    public void setTitle(String text) {
        title.setText(text);
        // A null or empty title hides the title row entirely; for example, setTitle("") collapses
        // it instead of leaving a blank line.
        title.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // A supplied listener replaces closeListener, so it has to call dismiss() itself if the
        // dialog should close.
        positiveButton.setOnClickListener(listener != null ? listener : closeListener);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener != null ? listener : closeListener);
    }
}
