/*
 * MainApplicationTest expects UNDEFINED's value for a user saved without a workout mode.
 */
package us.obvetra.app.workoutViewSelect.util;

public enum WorkoutView {
    UNDEFINED("undefined");

    private final String value;

    WorkoutView(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
