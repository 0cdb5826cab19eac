/*
 * Tells EventBus, class by class, which methods receive which event types, on which thread, and
 * whether they take sticky events, so registration can look the methods up in a map instead of
 * scanning each class by reflection. The static initializer fills the map once through putIndex,
 * and after that only getSubscriberInfo reads it. MainApplication.onCreate installs the default
 * bus with this index, so the entries here decide delivery for the listed classes. A class that is
 * not in the map is still handled through EventBus's reflection fallback.
 */
package us.obvetra.app;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import us.obvetra.app.chat.ui.fragments.ChatMainFragment;
import us.obvetra.app.chat.ui.fragments.CoachChatFragment;
import us.obvetra.app.core.event.ActiveProgramChangedEvent;
import us.obvetra.app.core.event.BillingEvent;
import us.obvetra.app.core.event.ChatEvent;
import us.obvetra.app.core.event.LiveEventNotificationEvent;
import us.obvetra.app.core.event.LogoutEvent;
import us.obvetra.app.core.event.NewNotificationEvent;
import us.obvetra.app.core.event.SelectPageBottomNavigation;
import us.obvetra.app.core.event.TailorMadeStatusEvent;
import us.obvetra.app.core.event.WorkoutPreviewExerciseDetailsEvent;
import us.obvetra.app.core.event.fitness.FitnessDataFailureEvent;
import us.obvetra.app.core.event.fitness.FitnessDataSuccessEvent;
import us.obvetra.app.core.event.fitness.OpenFitnessAccountFragmentEvent;
import us.obvetra.app.core.event.fitness.SendFitnessDataEvent;
import us.obvetra.app.core.event.fitness.SyncTodayFitnessDataEvent;
import us.obvetra.app.core.event.network.ServiceUnavailableEvent;
import us.obvetra.app.core.event.settings.RadioButtonDataEvent;
import us.obvetra.app.core.ui.activities.MainActivity;
import us.obvetra.app.core.ui.activities.base.BaseActivity;
import us.obvetra.app.core.ui.dialogs.base.BaseDialogFragment;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;
import us.obvetra.app.feed.ui.fragments.FeedFragment;
import us.obvetra.app.homeNew.ui.fragment.HomeNewFragment;
import us.obvetra.app.notifications.ui.fragments.NotificationsListFragment;
import us.obvetra.app.profile.ui.dialogs.EditOptionPickerDialog;
import us.obvetra.app.profile.ui.fragments.FitnessAccountFragment;
import us.obvetra.app.profile.ui.fragments.ProfileFragment;
import us.obvetra.app.program.ui.fragments.ProgramFragment;
import us.obvetra.app.programNew.ui.fragment.ProgramNewFragment;
import us.obvetra.app.progress.ui.fragments.ProgressFragment;
import us.obvetra.app.workoutPreview.ui.fragments.WorkoutPreviewFragment;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. Each class below appears only once, so no entry
     * overwrites another.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SimpleSubscriberInfo passes true so that EventBus also checks the superclass; a
        // subclass of a listed parent, such as BaseFragment, therefore gets that parent's handlers
        // too. Each name must match a declared method that takes exactly the listed event type,
        // because EventBus looks the method up by name and throws at registration if it is
        // missing. Renaming a handler therefore means changing its entry here as well.
        putIndex(new SimpleSubscriberInfo(EditOptionPickerDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetDataEvent", RadioButtonDataEvent.class, ThreadMode.MAIN),
        }));

        // The five-argument form sets priority 0 and sticky true. On registering, MainActivity at
        // once receives the latest LiveEventNotificationEvent or TailorMadeStatusEvent sent with
        // postSticky, and later posts of those types as usual. The three-argument entries are not
        // sticky.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLiveEventNotification", LiveEventNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onSelectPageBottomNavigation", SelectPageBottomNavigation.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenFitnessAccountEvent", OpenFitnessAccountFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFitnessDataFailureEvent", FitnessDataFailureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTailorMadeStatusNotification", TailorMadeStatusEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        // ProgramNewFragment, ProgramFragment, ProfileFragment and HomeNewFragment all take
        // ActiveProgramChangedEvent as a sticky event, so each of them still sees the last change
        // when it registers after that change.
        putIndex(new SimpleSubscriberInfo(ProgramNewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onChatEvent", ChatEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onActiveProgramChangedEvent", ActiveProgramChangedEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        // The two-argument entry uses EventBus's default POSTING mode, so onEventBus runs on
        // whichever thread posted the event that found no subscriber. The other handlers run on
        // the main thread: directly when the event is posted from it, and queued otherwise.
        // onSyncTodayFitnessDataEvent receives what MainApplication posts on each process
        // ON_START.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBus", NoSubscriberEvent.class),
            new SubscriberMethodInfo("onSyncTodayFitnessDataEvent", SyncTodayFitnessDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onServiceUnavailableEvent", ServiceUnavailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBillingErrorEvent", BillingEvent.class, ThreadMode.MAIN),
        }));

        // Uses the same NoSubscriberEvent handler as BaseActivity and BaseDialogFragment, with no
        // thread mode, so it runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(BaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBus", NoSubscriberEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(WorkoutPreviewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWorkoutPreviewExerciseDetailsEvent", WorkoutPreviewExerciseDetailsEvent.class, ThreadMode.MAIN),
        }));

        // Like the other ChatEvent subscribers, CoachChatFragment gets the last sticky ChatEvent
        // when it registers.
        putIndex(new SimpleSubscriberInfo(CoachChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChatEvent", ChatEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // SendFitnessDataEvent is sticky here and in ProfileFragment and FitnessAccountFragment.
        // The success and failure results, which are not sticky, reach only subscribers that are
        // registered when they are posted.
        putIndex(new SimpleSubscriberInfo(HomeNewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendFitnessDataEvent", SendFitnessDataEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onFitnessDataSuccessEvent", FitnessDataSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActiveProgramChangedEvent", ActiveProgramChangedEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        // ProfileFragment handles both fitness results as well as chat, notification and program
        // changes, and each handler is looked up by its method name on this class.
        putIndex(new SimpleSubscriberInfo(ProfileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendFitnessDataEvent", SendFitnessDataEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onFitnessDataSuccessEvent", FitnessDataSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFitnessDataFailureEvent", FitnessDataFailureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChatEvent", ChatEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onActiveProgramChangedEvent", ActiveProgramChangedEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(ChatMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(ProgressFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChatEvent", ChatEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(NotificationsListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(FeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChatEvent", ChatEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        // FitnessAccountFragment has the same three fitness entries as ProfileFragment, with only
        // the send event sticky.
        putIndex(new SimpleSubscriberInfo(FitnessAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSendFitnessDataEvent", SendFitnessDataEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onFitnessDataSuccessEvent", FitnessDataSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFitnessDataFailureEvent", FitnessDataFailureEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProgramFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewNotificationEvent", NewNotificationEvent.class,
                    ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onChatEvent", ChatEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onActiveProgramChangedEvent", ActiveProgramChangedEvent.class,
                    ThreadMode.MAIN, 0, true),
        }));

        // A dialog subclass registered on the bus gets this NoSubscriberEvent handler through the
        // superclass check.
        putIndex(new SimpleSubscriberInfo(BaseDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBus", NoSubscriberEvent.class),
        }));

    }

    /**
     * A second entry for the same class would replace the first, because the map keeps one value
     * per key.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Looks up the exact class and returns null for classes that are not listed. EventBus then
     * uses reflection for that class and, because of the superclass flag, asks again for each
     * parent class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
