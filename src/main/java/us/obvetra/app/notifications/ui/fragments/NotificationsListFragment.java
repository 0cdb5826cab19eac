/*
 * Toasts new_notification for NewNotificationEvent while started; an event posted sticky before it
 * started is delivered on registration.
 */
package us.obvetra.app.notifications.ui.fragments;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.R;
import us.obvetra.app.core.event.NewNotificationEvent;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;

public class NotificationsListFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewNotificationEvent(NewNotificationEvent event) {
        showToast(R.string.new_notification);
    }
}
