/*
 * Toasts new_chat_message for each ChatEvent while started, including one posted sticky before it
 * registered in onStart.
 */
package us.obvetra.app.chat.ui.fragments;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.obvetra.app.R;
import us.obvetra.app.core.event.ChatEvent;
import us.obvetra.app.core.ui.fragments.base.BaseFragment;

public class CoachChatFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChatEvent(ChatEvent event) {
        showToast(R.string.new_chat_message);
    }
}
