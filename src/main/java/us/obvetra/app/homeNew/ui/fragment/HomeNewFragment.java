/*
 * The first page of MainActivity; it toasts on fitness sync progress and program changes while
 * started. Sync start and program change are sticky subscriptions, so while the bus holds a sticky
 * SendFitnessDataEvent, the syncing toast shows on every start.
 */
package us.obvetra.app.homeNew.ui.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.R;
import us.obvetra.app.core.event.ActiveProgramChangedEvent;
import us.obvetra.app.core.event.fitness.FitnessDataSuccessEvent;
import us.obvetra.app.core.event.fitness.SendFitnessDataEvent;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;

public class HomeNewFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendFitnessDataEvent(SendFitnessDataEvent event) {
        showToast(R.string.fitness_data_syncing);
    }

    /**
     * Not sticky: a success posted while this page is stopped is never shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFitnessDataSuccessEvent(FitnessDataSuccessEvent event) {
        showToast(R.string.fitness_data_synced);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onActiveProgramChangedEvent(ActiveProgramChangedEvent event) {
        showToast(R.string.active_program_changed);
    }
}
