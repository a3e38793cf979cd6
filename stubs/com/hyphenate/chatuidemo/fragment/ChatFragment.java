// Stand-in for com.hyphenate.chatuidemo.fragment.ChatFragment (Easemob demo app class, not in the
// tree): the demo's chat fragment, here the plain EaseChatFragment.
package com.hyphenate.chatuidemo.fragment;

import com.hyphenate.easeui.fragment.EaseChatFragment;

public class ChatFragment extends EaseChatFragment {
}
