/*
 * User profile data filled from JSON. After it is built, only the preferred workout mode can
 * change, through its setter.
 */
package us.obvetra.app.profile.api.models.response.fetchUser;

public class FetchUserModel {

    private String email;

    private String firstName;

    private String lastName;

    private String unitsText;

    private String preferredWorkoutMode;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUnitsText() {
        return unitsText;
    }

    public String getPreferredWorkoutMode() {
        return preferredWorkoutMode;
    }

    /**
     * MainApplicationTest expects a null or empty mode saved through MainApplication to read back
     * as WorkoutView.UNDEFINED's value.
     */
    public void setPreferredWorkoutMode(String preferredWorkoutMode) {
        this.preferredWorkoutMode = preferredWorkoutMode;
    }
}
