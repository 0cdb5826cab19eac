/*
 * Keeps the process-wide application instance and a set of static helpers that store user,
 * session, program, pin, translation and sync state in one private preferences file,
 * "user_shared_preferences", as Gson JSON or as booleans. onCreate must run first, because it sets
 * the instance that getAppContext, and through it each preference helper, depends on. Each write
 * ends with commit, so the data is on disk before the save method returns to its caller. Each JSON
 * getter parses new objects from the stored text, so a change to a returned object lasts only if
 * it is passed back to the matching save method. onCreate also installs the indexed EventBus and
 * asks for a fitness sync whenever the app comes to the foreground.
 */
package us.obvetra.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;

import dagger.hilt.android.HiltAndroidApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import us.obvetra.app.core.api.models.base.ClientPinModel;
import us.obvetra.app.core.constants.BaseApiType;
import us.obvetra.app.core.event.fitness.SyncTodayFitnessDataEvent;
import us.obvetra.app.core.utils.ReleaseTree;
import us.obvetra.app.nutrition.api.models.response.NutritionProgramModelList;
import us.obvetra.app.profile.api.models.response.fetchUser.FetchUserModel;
import us.obvetra.app.program.api.models.response.program.ProgramModelList;
import us.obvetra.app.signIn.api.models.response.signIn.OauthResponseModel;
import us.obvetra.app.welcome.api.models.TranslateModel;
import us.obvetra.app.welcome.api.models.application.ApplicationPinModel;
import us.obvetra.app.workoutViewSelect.util.WorkoutView;

@HiltAndroidApp(Application.class)
public class MainApplication extends Hilt_MainApplication implements LifecycleEventObserver {

    /**
     * Set in onCreate and read by getAppContext and getInstance.
     */
    private static MainApplication instance;

    /**
     * Stores the whole token response as one JSON string under "oauthTokenModel";
     * getOauthTokenModel parses it back into a new object, or returns an empty one when nothing
     * has been saved.
     */
    public static void saveOauthTokenModel(OauthResponseModel oauthResponseModel) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("oauthTokenModel", new Gson().toJson(oauthResponseModel));
        editor.commit();
    }

    /**
     * Private, so the stored address can be changed only through configureBaseApi.
     */
    private static void saveBaseApi(String baseApi) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("baseApi", baseApi);
        editor.commit();
    }

    /**
     * Reads the stored pin model, makes the given pin the current one and adds it to the model's
     * pins, then writes the whole model back. What happens to a pin that is already present is up
     * to ClientPinModel.addPin.
     */
    public static void saveApplicationPin(ApplicationPinModel applicationPinModel) {

        ClientPinModel clientPinModel = getClientPinModel();

        clientPinModel.setCurrentPin(applicationPinModel);
        clientPinModel.addPin(applicationPinModel);

        saveClientPinModel(clientPinModel);
    }

    /**
     * Replaces the stored pin model in full, so a caller that changes only part of it should start
     * from getClientPinModel, as saveApplicationPin does.
     */
    public static void saveClientPinModel(ClientPinModel clientPinModel) {

        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("clientPinModel", new Gson().toJson(clientPinModel));
        editor.commit();
    }

    public static void saveHomePageRefresh(boolean refresh) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("homePageRefresh", refresh);
        editor.commit();
    }

    /**
     * The raw list is wrapped in NutritionProgramModelList before it is serialized, and
     * getNutritionProgramModel reads the text back as that same wrapper class, so the two methods
     * must keep using the same type.
     */
    public static void saveNutritionProgramModel(List nutritionProgramModel) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        NutritionProgramModelList modelList = new NutritionProgramModelList(nutritionProgramModel);
        editor.putString("nutritionProgramModel", new Gson().toJson(modelList));
        editor.commit();
    }

    /**
     * Same wrapping as saveNutritionProgramModel, here with ProgramModelList and the
     * "programModel" key.
     */
    public static void saveProgramModel(List programModel) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        ProgramModelList modelList = new ProgramModelList(programModel);
        editor.putString("programModel", new Gson().toJson(modelList));
        editor.commit();
    }

    /**
     * Stored as Gson's JSON form of the Date and read back by getSyncDate with a default Gson, so
     * both sides must keep the same Gson date settings.
     */
    public static void saveSyncDate(Date date) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("syncDate", new Gson().toJson(date));
        editor.commit();
    }

    /**
     * Null or empty text is ignored, and unparsable text is only logged. In both cases the stored
     * sync date stays as it was. The trailing Z marks UTC, so the text is read in UTC.
     */
    public static void saveSyncDateText(String date) {
        try {
            if (date != null && !date.isEmpty()) {
                // A new formatter is made on each call, so SimpleDateFormat's mutable parse state
                // is never shared between threads. The 'Z' is matched as a literal letter, so text
                // that ends in a numeric offset such as +02:00 fails to parse.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                saveSyncDate(format.parse(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void saveTranslateModel(TranslateModel translateModel) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Turns escaped line breaks of the serialized model into real ones
        editor.putString("translateModel", new Gson().toJson(translateModel).replace("\\n", "\n"));
        editor.commit();
    }

    /**
     * When the preferred workout mode is missing, the method changes the passed model itself, so
     * the caller's object ends up with the same fallback value that gets stored.
     */
    public static void saveUserModel(FetchUserModel fetchUserModel) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Treats null and empty in the same way, as an unset mode.
        if (fetchUserModel.getPreferredWorkoutMode() == null ||
                fetchUserModel.getPreferredWorkoutMode().isEmpty()) {
            fetchUserModel.setPreferredWorkoutMode(WorkoutView.UNDEFINED.getValue());
        }
        editor.putString("userModel", new Gson().toJson(fetchUserModel));
        editor.commit();
    }

    /**
     * Returns false until saveHomePageRefresh has stored a value.
     */
    public static boolean getHomePageRefresh() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        return preferences.getBoolean("homePageRefresh", false);
    }

    /**
     * Only PRODUCTION and DEVELOPMENT write an address. Any other type falls to the default branch
     * and leaves the stored address as it was.
     */
    public static void configureBaseApi(BaseApiType baseApiType) {
        switch (baseApiType) {
            case PRODUCTION:
                saveBaseApi("https://api.production.example");
                break;
            case DEVELOPMENT:
                saveBaseApi("https://api.development.example");
                break;
            default:
                break;
        }
    }

    /**
     * Before onCreate has set instance, this throws a NullPointerException, and so does each
     * preference helper that goes through it.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * When nothing is stored, this returns the production address, the same one that
     * configureBaseApi writes for PRODUCTION.
     */
    public static String getBaseApi() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        return preferences.getString("baseApi", "https://api.production.example");
    }

    public static String getAppKey() {
        return "<APP_ID>";
    }

    /**
     * An empty string marks a missing key, and in that case a new ClientPinModel is returned. The
     * other JSON getters follow the same pattern, except getSyncDate, which falls back to a
     * computed date instead.
     */
    public static ClientPinModel getClientPinModel() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("clientPinModel", "");

        if (json.equalsIgnoreCase("")) {
            return new ClientPinModel();
        } else {
            return new Gson().fromJson(json, ClientPinModel.class);
        }
    }

    /**
     * Reads through the stored pin model; when nothing is stored, the result depends on what a new
     * ClientPinModel gives from getCurrentPin.
     */
    public static String getCurrentPin() {
        return getClientPinModel().getCurrentPin().getPin();
    }

    /**
     * These user field getters parse the whole stored user JSON on every call, and when no user is
     * stored they read from a newly constructed FetchUserModel.
     */
    public static String getUserEmail() {
        return getUserModel().getEmail();
    }

    public static String getUserFirstName() {
        return getUserModel().getFirstName();
    }

    public static String getUserLastName() {
        return getUserModel().getLastName();
    }

    public static NutritionProgramModelList getNutritionProgramModel() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("nutritionProgramModel", "");

        if (json.equalsIgnoreCase("")) {
            return new NutritionProgramModelList();
        } else {
            return new Gson().fromJson(json, NutritionProgramModelList.class);
        }
    }

    public static OauthResponseModel getOauthTokenModel() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("oauthTokenModel", "");

        if (json.equalsIgnoreCase("")) {
            return new OauthResponseModel();
        } else {
            return new Gson().fromJson(json, OauthResponseModel.class);
        }
    }

    public static ProgramModelList getProgramModel() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("programModel", "");

        if (json.equalsIgnoreCase("")) {
            return new ProgramModelList();
        } else {
            return new Gson().fromJson(json, ProgramModelList.class);
        }
    }

    /**
     * A stored date is returned as it was saved. Otherwise the result is computed at call time and
     * is not stored.
     */
    public static Date getSyncDate() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("syncDate", "");

        if (json.equalsIgnoreCase("")) {

            // No sync yet: default to one day ago
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Subtracting one calendar day keeps the time of day: a call at 10:00 returns 10:00 on
            // the previous day.
            cal.add(Calendar.DATE, -1);

            return cal.getTime();

        } else {
            return new Gson().fromJson(json, Date.class);
        }
    }

    public static TranslateModel getTranslateModel() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("translateModel", "");

        if (json.equalsIgnoreCase("")) {
            return new TranslateModel();
        } else {
            return new Gson().fromJson(json,
                    TranslateModel.class);
        }
    }

    public static String getUserUnitsText() {
        return getUserModel().getUnitsText();
    }

    /**
     * Each user field getter calls this, so each of them parses the stored JSON again.
     */
    public static FetchUserModel getUserModel() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(
                "user_shared_preferences", MODE_PRIVATE);

        String json = preferences.getString("userModel", "");

        if (json.equalsIgnoreCase("")) {
            return new FetchUserModel();
        } else {
            return new Gson().fromJson(json,
                    FetchUserModel.class);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * ReleaseTree is the only tree this class plants, so Timber calls reach whatever that tree
     * does.
     */
    private void initTimber() {
        Timber.plant(new ReleaseTree());
    }

    /**
     * Writes only the flag under "chatNewMessagesState"; this class has no getter for it.
     */
    public static void saveChatNewMessagesState(boolean state) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("user_shared_preferences",
                MODE_PRIVATE).edit();

        editor.putBoolean("chatNewMessagesState", state).commit();
    }

    /**
     * Works like saveChatNewMessagesState, but uses the "newNotificationState" key.
     */
    public static void saveNewNotificationState(boolean state) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("user_shared_preferences",
                MODE_PRIVATE).edit();

        editor.putBoolean("newNotificationState", state).commit();
    }

    /**
     * onCreate registers this on ProcessLifecycleOwner, so it sees process-wide events. There,
     * ON_START means the first activity has started, either at launch or after the app was in the
     * background.
     */
    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Request a sync of today's fitness data whenever the app comes to the foreground
        if (event == Lifecycle.Event.ON_START) {
            EventBus.getDefault().post(new SyncTodayFitnessDataEvent());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate and before the rest of the setup, so the static
        // preference helpers work from this point on.
        instance = this;

        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        initTimber();

        // Adding the observer replays the events up to the current state right away, but only
        // ON_START posts anything. That event comes once an activity starts, after this method
        // returns, so the post in onStateChanged reaches the indexed bus installed on the next
        // line.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // installDefaultEventBus throws if EventBus.getDefault has already been called, so this
        // has to run before any code reaches the default bus. After this, getDefault returns this
        // bus, which finds subscriber methods through MyEventBusIndex.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
    }
}
