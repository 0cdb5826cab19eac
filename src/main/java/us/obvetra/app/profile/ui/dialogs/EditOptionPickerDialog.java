/*
 * Builds an empty single-choice list dialog and fills it from RadioButtonDataEvent posts received
 * while started. The adapter is made in onCreateDialog, before onStart registers the dialog, so
 * the handler finds it set.
 */
package us.obvetra.app.profile.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.core.event.settings.RadioButtonDataEvent;
import us.obvetra.app.core.ui.dialogs.base.BaseDialogFragment;

/**
 * A dialog of radio buttons, one for each option of RadioButtonDataEvent.
 */
public class EditOptionPickerDialog extends BaseDialogFragment {

    private ArrayAdapter<String> options;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        options = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice);
        // -1 checks no row, and with the null listener a tap only moves the check.
        return new AlertDialog.Builder(requireContext()).setSingleChoiceItems(options, -1, null).create();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDataEvent(RadioButtonDataEvent event) {
        // Clearing first replaces the earlier labels rather than appending. The subscription is
        // not sticky, so labels posted before the dialog started never appear.
        options.clear();
        options.addAll(event.getLabels());
    }
}
