/*
 * Robolectric tests of what MainApplication stores and serves, and of how the screens react to
 * EventBus events. The first group saves values through MainApplication's static methods and reads
 * them back, or reads the preference file directly. The second inspects MyEventBusIndex and starts
 * MainActivity, a plain host and each indexed fragment to check which toast or page follows each
 * post. All tests share the default bus, Timber's trees, the default time zone and the process
 * lifecycle, so resetLibraryStatics must run after each one, or registrations, sticky events and
 * trees leak into the next.
 */
package us.obvetra.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import timber.log.Timber;

import us.obvetra.app.core.constants.BaseApiType;
import us.obvetra.app.core.event.BillingEvent;
import us.obvetra.app.core.event.ChatEvent;
import us.obvetra.app.core.event.LogoutEvent;
import us.obvetra.app.core.event.SelectPageBottomNavigation;
import us.obvetra.app.core.event.TailorMadeStatusEvent;
import us.obvetra.app.core.event.WorkoutPreviewExerciseDetailsEvent;
import us.obvetra.app.core.event.fitness.OpenFitnessAccountFragmentEvent;
import us.obvetra.app.core.event.fitness.SendFitnessDataEvent;
import us.obvetra.app.core.event.network.ServiceUnavailableEvent;
import us.obvetra.app.core.event.settings.RadioButtonDataEvent;
import us.obvetra.app.core.ui.activities.MainActivity;
import us.obvetra.app.core.ui.activities.base.BaseActivity;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;
import us.obvetra.app.core.utils.ReleaseTree;
import us.obvetra.app.homeNew.ui.fragment.HomeNewFragment;
import us.obvetra.app.profile.api.models.response.fetchUser.FetchUserModel;
import us.obvetra.app.profile.ui.dialogs.EditOptionPickerDialog;
import us.obvetra.app.profile.ui.fragments.FitnessAccountFragment;
import us.obvetra.app.progress.ui.fragments.ProgressFragment;
import us.obvetra.app.signIn.api.models.response.signIn.OauthResponseModel;
import us.obvetra.app.welcome.api.models.TranslateModel;
import us.obvetra.app.welcome.api.models.application.ApplicationPinModel;
import us.obvetra.app.workoutPreview.ui.fragments.WorkoutPreviewFragment;
import us.obvetra.app.workoutViewSelect.util.WorkoutView;

/**
 * Robolectric starts MainApplication from the manifest for each test; the library statics that it
 * sets are undone after each.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** What a screen shows for each event that it only announces. */
    private static final Map<String, Integer> TEXTS = Map.of(
            "ChatEvent", R.string.new_chat_message,
            "NewNotificationEvent", R.string.new_notification,
            "ActiveProgramChangedEvent", R.string.active_program_changed,
            "SendFitnessDataEvent", R.string.fitness_data_syncing,
            "FitnessDataSuccessEvent", R.string.fitness_data_synced,
            "FitnessDataFailureEvent", R.string.fitness_data_failure,
            "LiveEventNotificationEvent", R.string.live_event_notification,
            "TailorMadeStatusEvent", R.string.tailor_made_status,
            "ServiceUnavailableEvent", R.string.service_unavailable,
            "BillingEvent", R.string.billing_error);

    /**
     * The application Robolectric built for this test; the first test checks that
     * MainApplication.getInstance returns this same object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by startMainActivity so that resetLibraryStatics can close the activity; it stays null
     * in tests that start none.
     */
    private ActivityController<MainActivity> controller;

    private ActivityController<MainActivity> startMainActivity() {
        // setup drives create, start, postCreate, resume and visible, so the activity and its
        // first page are registered on the bus when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller;
    }

    @After
    public void resetLibraryStatics() {
        if (controller != null) {
            // close takes the activity through pause, stop and destroy, which also unregisters it
            // and its page from the bus.
            controller.close();
            // ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity pauses
            shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        // The process lifecycle is a singleton that outlives each test, so the application is
        // removed as its observer to keep it from seeing the next test's lifecycle.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(MainApplication.getInstance());
        // Clearing the default instance makes the next EventBus.getDefault build a fresh bus,
        // which drops registrations and held sticky events such as SendFitnessDataEvent.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Clearing AppInitializer's single instance lets foregroundStartRequestsTodaysSync run the
        // startup initializers afresh.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Timber.uprootAll();
        // Null restores the JVM's own default zone after the sync date test sets GMT+2.
        TimeZone.setDefault(null);
    }

    private static <T> T fromJson(String json, Class<T> type) {
        // A new Gson for each call; models such as ApplicationPinModel have no setters, so tests
        // build them from JSON.
        return new Gson().fromJson(json, type);
    }

    @Test
    public void onCreateWiresTheAppStartedFromTheManifest() {
        assertSame(app, MainApplication.getInstance());
        // Exactly one tree, so no message is written twice, and it must be the ReleaseTree.
        assertEquals(1, Timber.treeCount());
        assertTrue(Timber.forest().get(0) instanceof ReleaseTree);
        // The index list is read through EventBus's private fields; the generated index must be
        // the first one the default bus was built with.
        Object finder = ReflectionHelpers.getField(EventBus.getDefault(), "subscriberMethodFinder");
        List<?> indexes = ReflectionHelpers.getField(finder, "subscriberInfoIndexes");
        assertTrue(indexes.get(0) instanceof MyEventBusIndex);
        // the release tree writes warnings and above only, with their throwable
        Timber.tag("release").i("dropped");
        Timber.tag("release").w(new IllegalStateException("broken"), "kept");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("release");
        assertEquals(1, logs.size());
        // Timber appends the throwable's stack trace after a newline before calling log, so the
        // text starts with the message followed by the exception's first line.
        assertTrue(logs.get(0).msg.startsWith("kept\njava.lang.IllegalStateException: broken"));
    }

    @Test
    public void oauthTokenIsStoredAndReadBack() {
        // Before any save, the model serializes to expires_in alone: Gson writes the primitive
        // long as 0 and skips the null strings.
        assertEquals("{\"expires_in\":0}", new Gson().toJson(MainApplication.getOauthTokenModel()));
        String token = "{\"access_token\":\"a1\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"r1\"}";
        MainApplication.saveOauthTokenModel(fromJson(token, OauthResponseModel.class));
        // Comparing serialized text checks that all four fields survive the save and the read.
        assertEquals(token, new Gson().toJson(MainApplication.getOauthTokenModel()));
    }

    @Test
    public void baseApiIsProductionUntilConfigured() {
        // getBaseApi starts on the production address, and configureBaseApi switches it in both
        // directions.
        assertEquals("https://api.production.example", MainApplication.getBaseApi());
        MainApplication.configureBaseApi(BaseApiType.DEVELOPMENT);
        assertEquals("https://api.development.example", MainApplication.getBaseApi());
        MainApplication.configureBaseApi(BaseApiType.PRODUCTION);
        assertEquals("https://api.production.example", MainApplication.getBaseApi());
        assertEquals("<APP_ID>", MainApplication.getAppKey());
    }

    @Test
    public void savedPinBecomesCurrentAndStaysListed() {
        // A fresh install has no saved pins.
        assertTrue(MainApplication.getClientPinModel().getPins().isEmpty());
        MainApplication.saveApplicationPin(fromJson("{\"pin\":\"1111\"}", ApplicationPinModel.class));
        assertEquals("1111", MainApplication.getCurrentPin());
        // Saving a second pin makes it current but keeps the first at index 0, so pins are
        // appended, never replaced.
        MainApplication.saveApplicationPin(fromJson("{\"pin\":\"2222\"}", ApplicationPinModel.class));
        assertEquals("2222", MainApplication.getCurrentPin());
        List<ApplicationPinModel> pins = MainApplication.getClientPinModel().getPins();
        assertEquals(2, pins.size());
        assertEquals("1111", pins.get(0).getPin());
    }

    @Test
    public void flagsAreStored() {
        // The home refresh flag reads false until it is saved.
        assertFalse(MainApplication.getHomePageRefresh());
        MainApplication.saveHomePageRefresh(true);
        assertTrue(MainApplication.getHomePageRefresh());
        MainApplication.saveChatNewMessagesState(true);
        MainApplication.saveNewNotificationState(true);
        // The chat and notification states are checked in the preference file itself, under these
        // file and key names.
        SharedPreferences preferences = app.getSharedPreferences("user_shared_preferences", Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("chatNewMessagesState", false));
        assertTrue(preferences.getBoolean("newNotificationState", false));
    }

    @Test
    public void programListsComeBackWrapped() {
        // Saved lists come back inside the ProgramModelList and NutritionProgramModelList
        // wrappers, equal element by element.
        MainApplication.saveProgramModel(Arrays.asList("strength", "cardio"));
        assertEquals(Arrays.asList("strength", "cardio"), MainApplication.getProgramModel().getList());
        MainApplication.saveNutritionProgramModel(Arrays.asList("vegan"));
        assertEquals(Arrays.asList("vegan"), MainApplication.getNutritionProgramModel().getList());
    }

    @Test
    public void syncDateDefaultsToADayAgoAndIgnoresBadText() {
        // With nothing saved, the sync date is expected 24 hours before now, with two hours of
        // leeway either way.
        long dayAgo = System.currentTimeMillis() - 24 * 3600_000L;
        assertEquals(dayAgo, MainApplication.getSyncDate().getTime(), 2 * 3600_000L);
        // A non-UTC default zone shows that the trailing Z is honored: the expected millis are the
        // text's UTC instant, and reading it as GMT+2 local time would shift it by 7,200,000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
        MainApplication.saveSyncDateText("2024-03-05T10:20:30Z");
        Date parsed = new Date(1709634030000L);
        assertEquals(parsed, MainApplication.getSyncDate());
        // Null, empty and another format each leave the last good date in place instead of failing
        // or resetting it.
        for (String text : new String[] {null, "", "05.03.2024"}) {
            MainApplication.saveSyncDateText(text);
            assertEquals(parsed, MainApplication.getSyncDate());
        }
    }

    @Test
    public void translationsGetRealLineBreaks() {
        TranslateModel translations = new TranslateModel();
        // The Java literal holds a backslash and an n, two characters; saving turns them into one
        // real newline.
        translations.put("welcome", "Hello\\nthere");
        MainApplication.saveTranslateModel(translations);
        assertEquals("Hello\nthere", MainApplication.getTranslateModel().get("welcome"));
    }

    @Test
    public void userIsStoredWithAWorkoutMode() {
        String undefined = WorkoutView.UNDEFINED.getValue();
        // JSON null and the empty string both read back as UNDEFINED's value.
        for (String mode : new String[] {null, "\"\""}) {
            MainApplication.saveUserModel(fromJson("{\"preferredWorkoutMode\":" + mode + "}", FetchUserModel.class));
            assertEquals(undefined, MainApplication.getUserModel().getPreferredWorkoutMode());
        }
        // A set mode is kept as given, and the single-field getters read the same stored user.
        MainApplication.saveUserModel(fromJson("{\"email\":\"ann@example.org\",\"firstName\":\"Ann\","
                + "\"lastName\":\"Lee\",\"unitsText\":\"kg\",\"preferredWorkoutMode\":\"gym\"}", FetchUserModel.class));
        assertEquals("gym", MainApplication.getUserModel().getPreferredWorkoutMode());
        assertEquals("ann@example.org", MainApplication.getUserEmail());
        assertEquals("Ann", MainApplication.getUserFirstName());
        assertEquals("Lee", MainApplication.getUserLastName());
        assertEquals("kg", MainApplication.getUserUnitsText());
    }

    // The event index and its screens

    private static Map<Class<?>, SubscriberInfo> index() {
        // The generated index's private map from subscriber class to its SubscriberInfo, read by
        // reflection.
        return ReflectionHelpers.getStaticField(MyEventBusIndex.class, "SUBSCRIBER_INDEX");
    }

    /** The README's start command: prints what the started app shows. */
    @Test
    public void foregroundStartRequestsTodaysSync() {
        // The androidx.startup provider runs its registered initializers first, as a real app
        // start would, before MainActivity comes to the foreground.
        Robolectric.setupContentProvider(InitializationProvider.class, "us.obvetra.app.androidx-startup");
        MainActivity activity = startMainActivity().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        System.out.println(MainApplication.getInstance().getClass().getSimpleName() + " started MainActivity, showing "
                + page.getClass().getSimpleName() + ", toast: " + ShadowToast.getTextOfLatestToast());
        assertTrue(page instanceof HomeNewFragment);
        // The syncing toast comes from HomeNewFragment's sticky handler. The event stays on the
        // bus after delivery because postSticky keeps the latest of each type until it is removed.
        assertEquals(app.getString(R.string.fitness_data_syncing), ShadowToast.getTextOfLatestToast());
        assertNotNull(EventBus.getDefault().getStickyEvent(SendFitnessDataEvent.class));
    }

    @Test
    public void indexResolvesEveryListedMethodAsAnnotated() throws Exception {
        // Sixteen classes declare @Subscribe methods, the three abstract bases and thirteen
        // screens, and each is expected to have an entry.
        assertEquals(16, index().size());
        for (SubscriberInfo info : index().values()) {
            // getSubscriberInfo must return the very object stored in the map for its class.
            assertSame(info, new MyEventBusIndex().getSubscriberInfo(info.getSubscriberClass()));
            for (SubscriberMethod subscriberMethod : info.getSubscriberMethods()) {
                Method method = ReflectionHelpers.getField(subscriberMethod, "method");
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // EventBus calls subscribers by reflection, so each indexed method must be public,
                // and its thread mode and sticky flag must match its annotation.
                assertTrue(method.toString(), Modifier.isPublic(method.getModifiers()));
                assertEquals(method.toString(), ReflectionHelpers.getField(subscriberMethod, "threadMode"),
                        subscribe.threadMode());
                assertEquals(method.toString(), ReflectionHelpers.getField(subscriberMethod, "sticky"),
                        subscribe.sticky());
            }
        }
        // MainApplication must have no entry in the index.
        assertNull(new MyEventBusIndex().getSubscriberInfo(MainApplication.class));
    }

    private void assertAnnouncements(Object screen, Class<?> type) throws Exception {
        assertTrue(EventBus.getDefault().isRegistered(screen));
        for (Method method : type.getDeclaredMethods()) {
            // The event's simple class name picks the text, and an event missing from TEXTS yields
            // null and is skipped.
            Integer text = method.isAnnotationPresent(Subscribe.class)
                    ? TEXTS.get(method.getParameterTypes()[0].getSimpleName()) : null;
            if (text != null) {
                // Reset so that the count covers this post alone.
                ShadowToast.reset();
                EventBus.getDefault().post(method.getParameterTypes()[0].newInstance());
                assertEquals(method.toString(), 1, ShadowToast.shownToastCount());
                assertEquals(method.toString(), app.getString(text), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void startedScreensShowTheirEvents() throws Exception {
        ActivityController<MainActivity> controller = startMainActivity();
        assertAnnouncements(controller.get(), MainActivity.class);
        assertAnnouncements(controller.get(), BaseActivity.class);
        // Stopping MainActivity unregisters it and its page, so their toasts cannot add to the
        // counts below.
        controller.pause().stop();
        // a plain host, so that only the fragment under test subscribes to its events
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each concrete BaseFragment subclass in the index is shown in turn. replace stops the
        // previous fragment, so only the one under test is registered when events are posted; the
        // dialog is not a BaseFragment and is checked below.
        for (Class<?> type : index().keySet()) {
            if (BaseFragment.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                Fragment fragment = (Fragment) type.newInstance();
                host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
                assertAnnouncements(fragment, type);
            }
        }
        // the screens that show the data of their events
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new WorkoutPreviewFragment()).commitNow();
        // WorkoutPreviewFragment is now the only started fragment, so the toast carries the posted
        // name.
        EventBus.getDefault().post(new WorkoutPreviewExerciseDetailsEvent("Squat"));
        assertEquals("Squat", ShadowToast.getTextOfLatestToast());

        EditOptionPickerDialog dialog = new EditOptionPickerDialog();
        // showNow creates the dialog and starts it, so its adapter exists and it is registered
        // before the post.
        dialog.showNow(host.getSupportFragmentManager(), null);
        EventBus.getDefault().post(new RadioButtonDataEvent(Arrays.asList("Metric", "Imperial")));
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // Single-choice mode comes from setSingleChoiceItems, and the adapter holds the labels in
        // posted order.
        assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Imperial", list.getAdapter().getItem(1));
    }

    @Test
    public void mainActivityFollowsItsEventsWhileStarted() throws Exception {
        // Posted sticky before any screen starts, the event still reaches MainActivity when it
        // registers in onStart, because that subscription is sticky.
        EventBus.getDefault().postSticky(new TailorMadeStatusEvent());
        ActivityController<MainActivity> controller = startMainActivity();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.tailor_made_status)));

        // A post from another thread queues the MAIN-mode handler on the main looper, so the toast
        // appears only after the looper is idled.
        Thread poster = new Thread(() -> EventBus.getDefault().post(new ServiceUnavailableEvent()));
        poster.start();
        poster.join();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());

        // Neither MainActivity nor HomeNewFragment subscribes to ChatEvent, so EventBus posts a
        // NoSubscriberEvent in its place.
        EventBus.getDefault().post(new ChatEvent());
        // the activity and its page each log that nothing subscribes to ChatEvent
        assertEquals(2, ShadowLog.getLogs().stream().filter(log -> "No subscriber for ChatEvent".equals(log.msg)).count());

        FragmentManager pages = controller.get().getSupportFragmentManager();
        // Index 2 of PAGES is ProgressFragment; showPage's commit is asynchronous, so the looper
        // is idled before the check.
        EventBus.getDefault().post(new SelectPageBottomNavigation(2));
        shadowOf(getMainLooper()).idle();
        assertTrue(pages.findFragmentById(android.R.id.content) instanceof ProgressFragment);
        EventBus.getDefault().post(new OpenFitnessAccountFragmentEvent());
        shadowOf(getMainLooper()).idle();
        assertTrue(pages.findFragmentById(android.R.id.content) instanceof FitnessAccountFragment);

        // Saving null first means the model read back after logout is the blank one that
        // onLogoutEvent saved.
        MainApplication.saveOauthTokenModel(null);
        EventBus.getDefault().post(new LogoutEvent());
        // finishAffinity, called from BaseActivity's handler, marks the activity as finishing.
        assertTrue(controller.get().isFinishing());
        assertEquals("{\"expires_in\":0}", new Gson().toJson(MainApplication.getOauthTokenModel()));

        controller.pause().stop();
        ShadowToast.reset();
        // Once stopped, MainActivity is unregistered, so a BillingEvent it would toast when
        // started shows nothing.
        EventBus.getDefault().post(new BillingEvent());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
