/*
 * Ties each dialog's bus registration to its started state: it registers after super.onStart and
 * unregisters before super.onStop, so handlers run only while the dialog is started.
 */
package us.obvetra.app.core.ui.dialogs.base;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Registers every dialog of the app with the default EventBus while it is started.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEventBus(NoSubscriberEvent event) {
        Timber.w("No subscriber for %s", event.originalEvent.getClass().getSimpleName());
    }
}
