// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the logic behind the chat screen,
// handed to the chat screen's customisation class. The stand-in's chat screen has none.
package com.alibaba.mobileim.kit.chat.presenter;

public class ChattingDetailPresenter {
}
