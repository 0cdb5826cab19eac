/*
 * Shows the name from each WorkoutPreviewExerciseDetailsEvent as a short toast. The subscription
 * is not sticky, so names arrive only while the fragment is started.
 */
package us.obvetra.app.workoutPreview.ui.fragments;

import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.core.event.WorkoutPreviewExerciseDetailsEvent;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;

public class WorkoutPreviewFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutPreviewExerciseDetailsEvent(WorkoutPreviewExerciseDetailsEvent event) {
        // The name is shown as given, not looked up as a string resource.
        Toast.makeText(requireContext(), event.getName(), Toast.LENGTH_SHORT).show();
    }
}
