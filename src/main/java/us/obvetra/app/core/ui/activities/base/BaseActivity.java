/*
 * Gives every activity app-wide handlers as well as its bus registration. These are a warning log
 * for unhandled events, toasts for service and billing errors, logout, and the hand-off from a
 * daily sync request to a sticky SendFitnessDataEvent. Subclasses inherit these @Subscribe
 * methods, so each started activity handles these events.
 */
package us.obvetra.app.core.ui.activities.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import us.obvetra.app.MainApplication;
import us.obvetra.app.R;
import us.obvetra.app.core.event.BillingEvent;
import us.obvetra.app.core.event.LogoutEvent;
import us.obvetra.app.core.event.fitness.SendFitnessDataEvent;
import us.obvetra.app.core.event.fitness.SyncTodayFitnessDataEvent;
import us.obvetra.app.core.event.network.ServiceUnavailableEvent;
import us.obvetra.app.signIn.api.models.response.signIn.OauthResponseModel;

/**
 * Registers every activity of the app with the default EventBus while it is started.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop means no handler runs on a stopping activity, and the
        // bus keeps no reference to it once it is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected void showToast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEventBus(NoSubscriberEvent event) {
        Timber.w("No subscriber for %s", event.originalEvent.getClass().getSimpleName());
    }

    /**
     * Hands the sync on to the screens that show fitness data, also to those started later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncTodayFitnessDataEvent(SyncTodayFitnessDataEvent event) {
        EventBus.getDefault().postSticky(new SendFitnessDataEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceUnavailableEvent(ServiceUnavailableEvent event) {
        showToast(R.string.service_unavailable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // A blank model replaces the stored token, so it reads back as expires_in 0 alone.
        // finishAffinity then finishes this activity and those below it with the same affinity.
        MainApplication.saveOauthTokenModel(new OauthResponseModel());
        finishAffinity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingErrorEvent(BillingEvent event) {
        showToast(R.string.billing_error);
    }
}
