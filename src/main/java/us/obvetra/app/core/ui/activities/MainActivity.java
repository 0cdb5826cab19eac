/*
 * Hosts one page at a time in the window's content view and swaps it on EventBus events. onCreate
 * shows the first PAGES entry, a SelectPageBottomNavigation shows the entry at its index, and an
 * OpenFitnessAccountFragmentEvent shows FitnessAccountFragment, which PAGES lacks; all three go
 * through showPage. The other handlers only toast, and the sticky ones also fire for events posted
 * sticky before the activity started.
 */
package us.obvetra.app.core.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.R;
import us.obvetra.app.core.event.LiveEventNotificationEvent;
import us.obvetra.app.core.event.SelectPageBottomNavigation;
import us.obvetra.app.core.event.TailorMadeStatusEvent;
import us.obvetra.app.core.event.fitness.FitnessDataFailureEvent;
import us.obvetra.app.core.event.fitness.OpenFitnessAccountFragmentEvent;
import us.obvetra.app.core.ui.activities.base.BaseActivity;
import us.obvetra.app.feed.ui.fragments.FeedFragment;
import us.obvetra.app.homeNew.ui.fragment.HomeNewFragment;
import us.obvetra.app.profile.ui.fragments.FitnessAccountFragment;
import us.obvetra.app.profile.ui.fragments.ProfileFragment;
import us.obvetra.app.programNew.ui.fragment.ProgramNewFragment;
import us.obvetra.app.progress.ui.fragments.ProgressFragment;

public class MainActivity extends BaseActivity {

    /**
     * The pages in the order of the bottom navigation, indexed by SelectPageBottomNavigation.
     */
    private static final List<Class<? extends Fragment>> PAGES = Arrays.asList(HomeNewFragment.class,
            ProgramNewFragment.class, ProgressFragment.class, FeedFragment.class, ProfileFragment.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the page that was showing, and adding the
        // first page again would replace it with the home page.
        if (savedInstanceState == null) {
            showPage(PAGES.get(0));
        }
    }

    private void showPage(Class<? extends Fragment> page) {
        // replace removes the fragment in the content view and builds the given class with null
        // arguments. commit runs later on the main looper, so the new page cannot be found right
        // after this returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page, null).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLiveEventNotification(LiveEventNotificationEvent event) {
        showToast(R.string.live_event_notification);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPageBottomNavigation(SelectPageBottomNavigation event) {
        // The index must be 0 to 4: for example, 2 selects ProgressFragment, while 5 or -1 makes
        // the list throw IndexOutOfBoundsException.
        showPage(PAGES.get(event.getPage()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFitnessAccountEvent(OpenFitnessAccountFragmentEvent event) {
        showPage(FitnessAccountFragment.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFitnessDataFailureEvent(FitnessDataFailureEvent event) {
        showToast(R.string.fitness_data_failure);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTailorMadeStatusNotification(TailorMadeStatusEvent event) {
        showToast(R.string.tailor_made_status);
    }
}
