/*
 * Shows toasts for the fitness sync, chat, notification and program change events while the
 * fragment is started. Sync start, chat, notification and program change are sticky subscriptions,
 * so they fire on registration for any event of those types that the bus holds sticky. Sync
 * success and failure arrive only while the fragment is started.
 */
package us.obvetra.app.profile.ui.fragments;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.R;
import us.obvetra.app.core.event.ActiveProgramChangedEvent;
import us.obvetra.app.core.event.ChatEvent;
import us.obvetra.app.core.event.NewNotificationEvent;
import us.obvetra.app.core.event.fitness.FitnessDataFailureEvent;
import us.obvetra.app.core.event.fitness.FitnessDataSuccessEvent;
import us.obvetra.app.core.event.fitness.SendFitnessDataEvent;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;

public class ProfileFragment extends BaseFragment {

    /**
     * With a sticky SendFitnessDataEvent held, this shows again each time the profile page starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendFitnessDataEvent(SendFitnessDataEvent event) {
        showToast(R.string.fitness_data_syncing);
    }

    /**
     * Non-sticky, like failure below, so one posted while the fragment is stopped is lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFitnessDataSuccessEvent(FitnessDataSuccessEvent event) {
        showToast(R.string.fitness_data_synced);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFitnessDataFailureEvent(FitnessDataFailureEvent event) {
        showToast(R.string.fitness_data_failure);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChatEvent(ChatEvent event) {
        showToast(R.string.new_chat_message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewNotificationEvent(NewNotificationEvent event) {
        showToast(R.string.new_notification);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onActiveProgramChangedEvent(ActiveProgramChangedEvent event) {
        showToast(R.string.active_program_changed);
    }
}
