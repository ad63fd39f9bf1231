/*
 * Stand-in for BookLoading of the book-loading view library (com.victor.loading.book), which is not
 * served: a plain loading view, an indeterminate progress spinner shown from start() until stop().
 */
package com.victor.loading.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BookLoading extends FrameLayout {

    private final ProgressBar spinner;
    private boolean started;

    public BookLoading(Context context) {
        this(context, null);
    }

    public BookLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.INVISIBLE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void start() {
        started = true;
        spinner.setVisibility(View.VISIBLE);
    }

    public void stop() {
        started = false;
        spinner.setVisibility(View.INVISIBLE);
    }

    public boolean isStart() {
        return started;
    }
}
