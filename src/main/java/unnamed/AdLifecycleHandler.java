/*
 * Forwards ad lifecycle callbacks to an AdEventReporter, always passing the stored request and
 * config, plus a value taken from the config or computed per call. The methods j and m are
 * synchronized. They share the loaded and shown flags, so j reports differently on its first call
 * than on later ones, and m reports only on its first completed call. When a config flag is on, m
 * also builds an attribution id from the SignalsSource, the context and the view. The empty
 * callbacks report nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdLifecycleHandler implements AdEventListener, yl1, vm1, wp3 {

    public final AdEventReporter reporter;
    public final AdRequestInfo request;
    public final AdConfig config;
    public final View view;
    public final Context context;

    public final SignalsSource viewBuilder;

    public AdLifecycleHandler(Context context, AdRequestInfo request, AdConfig config, AdEventReporter reporter,
                              View view, SignalsSource clientViewBuilder) {
        this.context = context;
        this.request = request;
        this.config = config;
        this.reporter = reporter;
        this.viewBuilder = clientViewBuilder;
        this.view = view;
    }

    @Override
    public final void a(jy0 item, String first, String second) {
        AdEventReporter reporter = this.reporter;
        AdRequestInfo request = this.request;
        AdConfig config = this.config;
        reporter.a(request, config, config.h, item);
    }

    @Override
    public final synchronized void j() {
        // On the first call loaded is false, so config.m and then config.f are reported as two
        // separate calls. Every later call sends one combined list with the true flag and no id.
        if (this.loaded) {
            // Copying into a new ArrayList keeps addAll from changing config.d itself; the
            // combined order is config.d followed by config.f.
            ArrayList arrayList = new ArrayList(this.config.d);
            arrayList.addAll(this.config.f);
            this.reporter.a(this.request, this.config, true, (String) null, (List<String>) arrayList);
        } else {
            this.reporter.a(this.request, this.config, this.config.m);
            this.reporter.a(this.request, this.config, this.config.f);
        }
        this.loaded = true;
    }

    @Override
    public final void q() {
    }

    @Override
    public final void r() {
    }

    @Override
    public final void t() {
    }

    @Override
    public final void n() {
        AdEventReporter reporter = this.reporter;
        AdRequestInfo request = this.request;
        AdConfig config = this.config;
        reporter.a(request, config, config.c);
    }

    @Override
    public final void k() {
        AdEventReporter reporter = this.reporter;
        AdRequestInfo request = this.request;
        AdConfig config = this.config;
        reporter.a(request, config, config.g);
    }

    @Override
    public final void l() {
        AdEventReporter reporter = this.reporter;
        AdRequestInfo request = this.request;
        AdConfig config = this.config;
        reporter.a(request, config, config.i);
    }

    @Override
    public final synchronized void m() {

        // shown is set only after the reporter returns, so if id building or reporting throws, a
        // later call tries again.
        if (!this.shown) {
            String adAttributionId = null;

            ConfigFlag<Boolean> flag = ConfigFlags.k1;
            // The id is computed only while the ConfigFlags.k1 flag is on. Otherwise null is reported.
            if (FlagStore.current().getValue(flag).booleanValue()) {
                adAttributionId = this.viewBuilder.a().a(this.context, this.view, null);
            }

            // Reports with the false flag and config.d, the same list that j puts first in its
            // combined report.
            this.reporter.a(this.request, this.config, false, adAttributionId, this.config.d);

            this.shown = true;
        }
    }

    public boolean shown;
    public boolean loaded;
}
