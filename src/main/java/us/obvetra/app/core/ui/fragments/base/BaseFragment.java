/*
 * Ties each fragment's bus registration to its started state and gives subclasses a toast helper.
 * The NoSubscriberEvent handler logs unhandled event types and ensures that register finds a
 * subscriber method in every subclass.
 */
package us.obvetra.app.core.ui.fragments.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Registers every fragment of the app with the default EventBus while it is started.
 */
public abstract class BaseFragment extends Fragment {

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

    protected void showToast(int text) {
        // requireContext throws IllegalStateException when the fragment is not attached; handlers
        // call this only while started, and the fragment is attached then.
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEventBus(NoSubscriberEvent event) {
        Timber.w("No subscriber for %s", event.originalEvent.getClass().getSimpleName());
    }
}
