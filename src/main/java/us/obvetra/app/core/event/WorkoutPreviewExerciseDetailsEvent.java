/*
 * Carries an exercise name that WorkoutPreviewFragment shows unchanged as a short toast.
 */
package us.obvetra.app.core.event;

public class WorkoutPreviewExerciseDetailsEvent {

    private final String name;

    public WorkoutPreviewExerciseDetailsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
